/*
 * Exposes the native client library to Java: the static block loads it when the class initializes,
 * and every other method is a native call into it. As ConnectManager uses it, callers start the
 * library with GlobalInit, open a connection with a connect method whose int result serves as the
 * handle, pass that handle to the send, delay, I-frame and close calls, and finish with
 * GlobalRelease.
 */
package com.velnero.cloud.basevideo.connect;

public class ConnectServer {
    static {
        // An UnsatisfiedLinkError thrown here leaves the class unusable, since class
        // initialization does not complete.
        System.loadLibrary("client-lib");
    }

    private static ConnectServer instance;

    /**
     * Lazy singleton with a second null check inside the lock, so racing callers still share one
     * instance.
     */
    public static ConnectServer getInstance() {
        if (instance == null) {
            synchronized (ConnectServer.class) {
                if (instance == null) {
                    instance = new ConnectServer();
                }
            }
        }
        return instance;
    }

    public native int connectTurnServer(String sinnerIp, int connPort, String turnUrl, int type);
    public native int connectServer(String ip, int port, int connDirect, int controlOrStream, int deviceType, String wsId, String hcAuth);
    public native int connectServerByWss(String host, int port, String path, int controlOrStream,String userMac,String token);
    public native int closeServer(int ihandle);
    public native int sendJsonData(int ihandle, String str);
    public native int sendData(int ihandle, byte[] stringBuffer, int len);
    public native int GlobalInit();
    public native int GlobalRelease();
    public native int isAbleHardDecoder(int codecType);
    public native int sendDataVirPi(int ihandle, byte[] data, int ilen);
    public native int sendDataVirVi(int ihandle, byte[] data, int ilen);
    public native int sendDataVirMp4(int ihandle, byte[] data, int ilen);
    public native int sendDataVirAu(int ihandle, byte[] data, int ilen);
    public native int tryHardDecoder(String sname);
    public native byte[] encodecAppendAudio(byte[] data, int ilength);
    public native int releaseAacEncode();
    public native int initAacEncode();
    public native int setDecodeVideoDelay(int handle, int maxMs);
    public native int sendFileToServer(int handler, String filePath, int type);
    public native int invokeRequestIframe(int ihandle);
    public native int virStateToDrive(int ihandle,int type_);
    public native String aesEncode(String content, String password,String ivHex,String pkcs);
}
