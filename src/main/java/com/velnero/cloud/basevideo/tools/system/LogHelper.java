/*
 * Has only a create factory; SystemUtils calls it during class initialization.
 */
package com.velnero.cloud.basevideo.tools.system;

public class LogHelper {

    public static LogHelper create() {
        return new LogHelper();
    }
}
