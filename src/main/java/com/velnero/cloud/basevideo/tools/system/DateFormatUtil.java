/*
 * Formats dates with one reusable SimpleDateFormat whose pattern is replaced on each call.
 */
package com.velnero.cloud.basevideo.tools.system;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil {

    public SimpleDateFormat formatter = null;

    public DateFormatUtil() {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static DateFormatUtil create() {
        return new DateFormatUtil();
    }

    public String formatNow(String pattern) {
        return format(pattern, new Date());
    }

    public String format(String pattern, Date date) {
        // applyPattern changes the formatter field, so the last pattern stays in effect for later
        // direct uses of formatter. For example, "HH:mm" at 14:05 gives "14:05".
        formatter.applyPattern(pattern);
        return formatter.format(date);
    }
}
