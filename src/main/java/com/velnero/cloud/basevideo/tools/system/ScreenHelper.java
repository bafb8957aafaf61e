/*
 * Has only a create factory; SystemUtils calls it during class initialization.
 */
package com.velnero.cloud.basevideo.tools.system;

public class ScreenHelper {

    public static ScreenHelper create() {
        return new ScreenHelper();
    }
}
