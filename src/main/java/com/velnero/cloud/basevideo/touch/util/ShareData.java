/*
 * Static holders for screen size, a token and the application context; NetUtil and DeviceInfoUtil
 * read sAppContext from here.
 */
package com.velnero.cloud.basevideo.touch.util;

import android.content.Context;

@SuppressWarnings("all")
public class ShareData {

    public static int screenWidth;
    public static int screenHeight;
    public static String sToken;
    public static Context sAppContext;
}
