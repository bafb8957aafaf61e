/*
 * Has only a create factory; SystemUtils calls it during class initialization.
 */
package com.velnero.cloud.basevideo.tools.system;

public class ThreadHelper {

    public static ThreadHelper create() {
        return new ThreadHelper();
    }
}
