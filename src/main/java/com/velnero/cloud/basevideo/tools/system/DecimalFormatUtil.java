/*
 * Builds a twelve-digit, zero-padding DecimalFormat when the class loads, and offers a create
 * factory.
 */
package com.velnero.cloud.basevideo.tools.system;

import java.text.DecimalFormat;

public final class DecimalFormatUtil {
    static {
        new DecimalFormat("000000000000");
    }

    public static DecimalFormatUtil create() {
        return new DecimalFormatUtil();
    }
}
