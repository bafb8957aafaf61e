/*
 * Reads build properties and process ids when the class loads. Each construction checks for
 * telephony support and initializes StorageManager with inner storage.
 */
package com.velnero.cloud.basevideo.tools.system;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.velnero.cloud.basevideo.tools.storage.StoreDir;
import com.velnero.cloud.basevideo.touch.util.ShareData;

import storage.StorageManager;

public class DeviceInfoUtil {

    static {
        String manufacture = Build.MANUFACTURER;
        String product = Build.PRODUCT;
        String hardware = Build.HARDWARE;
        String displayString = Build.DISPLAY;
        String brand = Build.BRAND;
        String versionRel = Build.VERSION.RELEASE;
        String fingerprint = Build.FINGERPRINT;
        int uid = Process.myUid();
        int pid = Process.myPid();
    }

    public DeviceInfoUtil() {
        // Needs ShareData.sAppContext to be set; a null context throws when getSystemService is
        // called on it.
        hasTelephony(ShareData.sAppContext);
        StorageManager.create().init(StoreDir.INNER);
    }

    public static DeviceInfoUtil create() {
        return new DeviceInfoUtil();
    }

    /**
     * Returns true when a telephony service exists and reports a phone type other than
     * PHONE_TYPE_NONE. A missing service maps to 0, which equals PHONE_TYPE_NONE, so the result is
     * false.
     */
    public boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm != null ? tm.getPhoneType() : 0;
        return state != TelephonyManager.PHONE_TYPE_NONE;
    }
}
