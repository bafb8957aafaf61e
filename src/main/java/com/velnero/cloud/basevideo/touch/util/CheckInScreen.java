/*
 * Estimates the notch height in pixels. It matches Build.MANUFACTURER against four manufacturer
 * strings, then runs the matching check, either a system feature query or a reflective call. Where
 * the reflected classes or methods are absent, the lookups throw; each check catches this and
 * reports no notch or 0. The height comes from a vendor size call, the system status bar height, a
 * fixed 80, or 32dp converted to pixels.
 */
package com.velnero.cloud.basevideo.touch.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class CheckInScreen {

    /*
        因为不同厂商对于缺口屏的实现方式不同，所以需要不同的方式
     */

    /**
     * 华为是否有刘海
     */
    private static boolean hasNotchHw(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded through the context's class loader; on devices without it,
            // loadClass throws and ret stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so invoke ignores the Class object passed as the
            // receiver.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    private static boolean hasNotchOPPO(Context context) {
        // This is a system feature flag, so it needs no reflection or exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi() {
        boolean result = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // 1 is passed as the default, so the result is true when the property reads 1 or is
            // absent; any exception leaves it false.
            result = (int) (get.invoke(c, "ro.miui.notch", 1)) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean hasNotchVIVO(Context context) {
        boolean result = false;
        try {

            Class<?> c = Class.forName("android.util.FtFeature");
            Method get = c.getMethod("isFeatureSupport", int.class);
            // Any failure while looking up or invoking the method leaves result false.
            result = (boolean) (get.invoke(c, 0x00000020));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @SuppressLint("ObsoleteSdkInt")
    public static int getNotchHeightByHasNotchInScreen(Context context) {

        // A null or empty manufacturer returns 0 before any check runs.
        if (TextUtils.isEmpty(Build.MANUFACTURER))
            return 0;
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            if (hasNotchHw(context)) {
                final int mNotchHeight = getNotchSizeAtHuawei(context);
                // A non-positive size, including the 0 left when getNotchSize fails, falls back to
                // the status bar height.
                return mNotchHeight <= 0 ? getStatusHeight(context) : mNotchHeight;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            if (hasNotchXiaoMi()) {
                // Below API 26 this branch returns nothing of its own and falls through to the
                // final 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    return getStatusHeight(context);
                }
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            if (hasNotchOPPO(context)) {
                return 80;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            if (hasNotchVIVO(context)) {
                return getNotchSizeAtVivo(context);
            }
        }
        // Reached for any other manufacturer, and whenever the matched check reports no notch.
        return 0;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; for example, 32dp
     * at density 2.0 gives 64.
     */
    private static int dp2px(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }


    public static int getNotchSizeAtVivo(Context context) {
        return dp2px(context, 32);
    }

    public static int getNotchSizeAtHuawei(Context context) {
        // Starts as {0, 0}, so a failed reflective call still makes ret[1] return 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (Exception e) {

        }
        // Index 1 of the returned array is taken as the height.
        return ret[1];
    }


    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the status_bar_height resource id from an internal R class by reflection, then
            // resolves it to pixels; any failure returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            final int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
