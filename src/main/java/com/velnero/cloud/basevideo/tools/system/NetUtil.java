/*
 * Declares enums for network state and Wi-Fi cipher type. The constructor resolves the Wi-Fi and
 * connectivity system services from the application context, and create builds an instance from
 * the shared context.
 */
package com.velnero.cloud.basevideo.tools.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.velnero.cloud.basevideo.touch.util.ShareData;

public final class NetUtil {

    public enum NetState {
        DISABLE, WIFI, M_2G, M_3G, M_4G, AP, UNKNOWN
    }

    public enum WifiCipherType {
        WEP, WPA, NO_PASSWORD, INVALID
    }

    public NetUtil(Context context) {
        NetState curNetState = NetState.DISABLE;
        // context must be non-null, because getApplicationContext is called on it directly.
        Context safeCtx = context.getApplicationContext();
        WifiManager wm = (WifiManager) safeCtx.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) safeCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public static NetUtil create() {
        // ShareData.sAppContext must be set before this runs, or the constructor throws on the
        // null context.
        return new NetUtil(ShareData.sAppContext);
    }
}
