/*
 * Builds a set of helper objects once, when the class first loads, and exposes four of them as
 * static fields.
 */
package com.velnero.cloud.basevideo.tools.system;

public final class SystemUtils {
    public static final StringFormatUtil stringUtil = StringFormatUtil.create();
    public static final DateFormatUtil dateUtil;
    public static final XorChecksumUtil checksumUtil;
    public static final StorageUtil storageUtil;

    static {
        // Runs first, and NetUtil.create runs last. Both read ShareData.sAppContext, so that
        // context must be set before SystemUtils is first touched.
        DeviceInfoUtil.create();
        dateUtil = DateFormatUtil.create();
        checksumUtil = XorChecksumUtil.create();
        DecimalFormatUtil.create();
        LogHelper.create();
        storageUtil = StorageUtil.create();
        ThreadHelper.create();
        ServiceLocator.create();
        ScreenHelper.create();
        AppInfoHelper.create();
        NetUtil.create();
    }
}
