/*
 * Singleton that records the app context and the screen size in ShareData and holds the
 * ConnectServer instance and a connection listener. init must run first, because initConnect and
 * releaseConnect call GlobalInit and GlobalRelease on the server it fetches, without a null check.
 */
package com.velnero.cloud.basevideo.connect;

import android.content.Context;

import com.velnero.cloud.basevideo.touch.util.ShareData;

public class OpenSdkKit {
    private static OpenSdkKit mKit;
    private ConnectServer mTouchConnect;
    /**
     * Stored and returned as given; no method of it is called in this class.
     */
    private connectLister connectLister;

    private OpenSdkKit() {

    }

    public static OpenSdkKit getKit() {
        if (mKit == null) {
            synchronized (OpenSdkKit.class) {
                if (mKit == null) {
                    mKit = new OpenSdkKit();
                }
            }
        }
        return mKit;
    }

    public void init(Context context) {
        ShareData.sAppContext = context;
        mTouchConnect = ConnectServer.getInstance();
        // Display pixels are read once here, so later rotation or size changes are not reflected
        // in ShareData.
        ShareData.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ShareData.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void initConnect() {
        mTouchConnect.GlobalInit();
    }

    public void releaseConnect() {
        mTouchConnect.GlobalRelease();
    }


    public void setConnectLister(connectLister connectLister) {
        this.connectLister = connectLister;
    }

    public interface connectLister {
        void onConnect();
        void onDisConnect();
        void onClose();
    }

    public connectLister getConnectLister() {
        return connectLister;
    }

    public ConnectServer getTouchConnect() {
        return mTouchConnect;
    }
}
