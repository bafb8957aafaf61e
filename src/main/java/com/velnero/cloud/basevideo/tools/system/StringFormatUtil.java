/*
 * Formats strings with the default locale and tests character sequences for emptiness.
 */
package com.velnero.cloud.basevideo.tools.system;

import java.util.Locale;

public class StringFormatUtil {

    public static StringFormatUtil create() {
        return new StringFormatUtil();
    }

    public String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * Null and zero length both count as empty; text made only of whitespace does not.
     */
    public boolean isEmpty(CharSequence s) {
        return (s == null || s.length() == 0);
    }
}
