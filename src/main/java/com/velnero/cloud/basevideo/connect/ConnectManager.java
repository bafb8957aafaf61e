/*
 * Wraps the connection library, the video decoder and the audio output of a streaming session
 * behind one singleton. Setup calls init(Context), then initConnect, which starts the connection
 * layer once and builds the audio track; a connect method then stores the returned handle, and
 * each later send, I-frame, delay and close call reuses it. Static callback methods take stream
 * events: video bytes go to the current decoder, PCM audio to the shared AudioTrack, and
 * statistics and channel data to the registered listener, each dropped while its target is null.
 * The decoder, track, listener and controller are static, so these static callbacks reach the same
 * objects that the singleton's instance methods set up.
 */
package com.velnero.cloud.basevideo.connect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import app.logging.Loggers;

import com.velnero.cloud.basevideo.interfaces.DecoderType;
import com.velnero.cloud.basevideo.interfaces.VideoCallBackListener;
import com.velnero.cloud.basevideo.touch.util.ShareData;

import decoder.DecoderFactory;
import decoder.DecoderImageObserver;
import decoder.VideoDecoder;

import audio.ConnectController;

import callback.ViewCallback;

public class ConnectManager {

    /**
     * Codec type codes with the same values as the DecodeHelper constants of the same names.
     */
    public static final int CONN_H264 = 1;
    public static final int CONN_H265 = 2;
    private static ConnectController controller;
    private static ConnectManager mInstance;
    private ConnectServer mTouchConnect;
    private Thread releaseThread;
    /**
     * Handle of the current connection, -1 when there is none; each connect method overwrites it
     * with the library's result and release resets it.
     */
    private int mTouchHandle = -1;
    /**
     * 解码库
     */
    private static VideoDecoder ruichiVideoDecoder;

    private static VideoCallBackListener mVideoCallBackListener;

    private static AudioTrack mAudioTrack;

    private static int isPorprait = -1;

    private ConnectManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static ConnectManager getInstance() {
        if (mInstance == null) {
            synchronized (ConnectManager.class) {
                if (mInstance == null) {
                    mInstance = new ConnectManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stored in a static field so that the static callbacks below can reach it;
     * removeAvCallBackListener clears it again.
     */
    public void setVideoCallBackListener(VideoCallBackListener videoCallBackListener) {
        mVideoCallBackListener = videoCallBackListener;
    }


    /**
     * Passes the whole data array to the current decoder; frames that arrive before initMediaCodec
     * or after releaseDecoder are dropped.
     */
    public static void getH264(int ihandle, byte[] data, int ilength, int iclock_rat) {
        if(ruichiVideoDecoder != null) {
            ruichiVideoDecoder.decode(data);
        }
    }

    public static void jitterDelayMs(int ihandle, int ms) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.jitterDelayMs(ms);
        }
    }

    public static void bitrateEstimateCallback(int ihandle, int time, int fps, int width, int height, int bitrateKbps, int now_Res_level_change, int canUpSize, int recvFps) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.netReport(time,fps,width,height,bitrateKbps,now_Res_level_change,canUpSize,recvFps);
        }
    }

    /**
     * Reports 7 when the frame is taller than wide and 8 otherwise; for example 720x1280 gives 7,
     * 1920x1080 gives 8, and a square 1080x1080 also gives 8.
     */
    public static void screenCallback(int ihandle, int width, int height) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.statsCallback(width < height ? 7 : 8);
        }
    }



    /**
     * Writes the PCM chunk and then calls play on every call, so a track paused by audioTrackStop
     * resumes with the next chunk. When write reports an invalid operation or a dead object, the
     * track is rebuilt and play is called on the new one, while the chunk that failed is not
     * written again. Any exception is swallowed, so audio problems never reach the caller. Like
     * initAudioTrack and releaseAudio it is synchronized on the class, so the track is not replaced
     * or released while a chunk is played.
     */
    public static synchronized void audioCallback(int handle, int rate, int sampleSize, int channelNum, byte[] data) {
        try {
            if (data != null && data.length > 0 && mAudioTrack != null) {
                int ret = mAudioTrack.write(data, 0, data.length);
                if(ret == AudioTrack.ERROR_INVALID_OPERATION || ret == AudioTrack.ERROR_DEAD_OBJECT ) {
                    initAudioTrack();
                }
                mAudioTrack.play();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh 44100 Hz, stereo, 16-bit PCM streaming track whose buffer is the minimum size
     * AudioTrack reports for that format. Any existing track is released first.
     */
    public static synchronized void initAudioTrack() {
        releaseAudio();
        int SAMPLE_RATE_IN_HZ = 44100;
        int CHANNEL_CONFIG_IN = AudioFormat.CHANNEL_OUT_STEREO;
        int AUDIOFORMAT_CONFIG_IN = AudioFormat.ENCODING_PCM_16BIT;
        int mMinBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_IN, AUDIOFORMAT_CONFIG_IN);
        // releaseAudio has just cleared the field unless its release call threw, so in the normal
        // case a new track is built here.
        if (mAudioTrack == null) {
            // API 26 and later use the builder, which allows the low-latency performance mode;
            // older versions fall back to the legacy constructor on the music stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build())
                        .setAudioFormat(
                                new AudioFormat.Builder()
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                        .setSampleRate(SAMPLE_RATE_IN_HZ)
                                        .setChannelMask(CHANNEL_CONFIG_IN)
                                        .build())
                        .setBufferSizeInBytes(mMinBufferSize)
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .build();
            } else {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG_IN,
                        AUDIOFORMAT_CONFIG_IN, mMinBufferSize, AudioTrack.MODE_STREAM);
            }
        }
        // The controller is created only once and reads ShareData.sAppContext at that moment, so
        // it uses whatever context init had stored by then.
        if (controller == null) {
            controller = new ConnectController(ShareData.sAppContext);
        }
    }

    /**
     * Synchronized on the class; if release throws, the exception is printed and the field keeps
     * its old track.
     */
    public static synchronized void releaseAudio() {
        try {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void virAudioOrVideo(int state, int time, int fps, int width, int height, int bitrateKbps) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.virAudioOrVideo(state,time,fps,width,height,bitrateKbps);
        }
    }

    public static void channelTransferData(int iChannelId, byte[] data, int ilength) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.channelTransferData(iChannelId,data,ilength);
        }
    }

    public static void statsCallback(int ihandle, int istate) {
        if (mVideoCallBackListener != null) {
            mVideoCallBackListener.statsCallback(istate);
        }
    }


    /**
     * Returns null until initAudioTrack has run for the first time.
     */
    public ConnectController getNormalAudioController() {
        return controller;
    }

    /**
     * 判断是否支持H265
     */
    public boolean isH265HardDecoderSupport() {
        // Delegates the check to DecoderFactory; this class stores no result.
        return DecoderFactory.getInstance().isH265HardDecoderSupported();
    }

    public VideoDecoder getVideoDecoder() {
        return ruichiVideoDecoder;
    }

    public ConnectServer getTouchConnect() {
        return mTouchConnect;
    }

    /**
     * Call this before initConnect so that the controller built by initAudioTrack gets this
     * context.
     */
    public void init(Context context) {
        ShareData.sAppContext = context;
    }

    /**
     * Waits for a release still running on its own thread, then runs only while no server is held,
     * so repeated calls do not repeat GlobalInit or rebuild the audio track.
     */
    public void initConnect() {
        try {
            if (releaseThread != null) {
                releaseThread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (mTouchConnect == null) {
            mTouchConnect = ConnectServer.getInstance();
            mTouchConnect.GlobalInit();
            initAudioTrack();
        }
    }

    public byte findOptimalDecoder() {
        return DecoderFactory.getInstance().optimalDecoder();
    }

    /**
     * Audio is released at once on the calling thread, but GlobalRelease and clearing
     * mTouchConnect run on a new thread, which a following initConnect waits for.
     */
    public void releaseConnect() {
        releaseAudio();
        releaseThread = new Thread(() -> {
            if (mTouchConnect != null) {
                mTouchConnect.GlobalRelease();
                mTouchConnect = null;
            }
        });
        releaseThread.start();
    }

    /**
     * Unlike the other three overloads, this one is synchronized and releases the current decoder
     * before creating the new one.
     */
    public synchronized void initMediaCodec(SurfaceHolder surfaceHolder, int width, int height,ViewCallback callback,DecoderType type) {
        releaseDecoder();
        ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(callback,type);
        ruichiVideoDecoder.initHolder(surfaceHolder, width, height);
    }

    /**
     * Creates a decoder and replaces the static field with it; the surface setup goes through
     * initTexture.
     */
    public void initMediaCodec(SurfaceTexture surfaceTexture, int width, int height,ViewCallback callback,DecoderType type) {
        ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(callback,type);
        ruichiVideoDecoder.initTexture(surfaceTexture, width, height);
    }

    public void initMediaCodec(Surface surface, int width, int height, ViewCallback callback, DecoderType type) {
        ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(callback,type);
        ruichiVideoDecoder.initSurface(surface, width,height);
    }

    public void initMediaCodec(TextureView textureView, int width, int height, ViewCallback callback, DecoderType type) {
        ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(callback, type);
        ruichiVideoDecoder.initView(textureView,width,height);
    }

    /**
     * Returns false and drops the observer when no decoder exists yet, so call it after an
     * initMediaCodec overload.
     */
    public boolean setDecoderImageObserver(DecoderImageObserver imageObserver) {
        if (ruichiVideoDecoder != null) {
            ruichiVideoDecoder.setImageObserver(imageObserver);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized with the SurfaceHolder overload of initMediaCodec, so the two do not interleave
     * on the decoder field.
     */
    public synchronized void releaseDecoder() {
        Loggers.toolsLogger.verbose("releaseDecoder");
        if (ruichiVideoDecoder != null) {
            ruichiVideoDecoder.release();
            ruichiVideoDecoder = null;
        }
    }

    /**
     * Frees only the decoder's surface; the decoder stays in the field.
     */
    public void releaseSurface() {
        if (ruichiVideoDecoder != null) {
            ruichiVideoDecoder.releaseSurface();
        }
    }




    /**
     * Returns the library's handle and stores it in mTouchHandle; gives -1 when initConnect has
     * not run or when the call throws.
     */
    public int connectTurnServer(String ip, int port, String url, int controlOrStream) {
        try {
            Loggers.toolsLogger.warn("ip:%s,port=%d,url = %s,streamType = %s", ip, port, url, controlOrStream);
            Loggers.toolsLogger.verbose("mTouchConnect " + mTouchConnect);
            if (null != mTouchConnect) {
                Loggers.toolsLogger.verbose("ready to connect server!!!");
                mTouchHandle = mTouchConnect.connectTurnServer(ip, port, url, controlOrStream);
                Loggers.toolsLogger.warn("mTouchHandle = %d", mTouchHandle);
                return mTouchHandle;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Same handle rules as connectTurnServer: the result is stored and returned, and -1 means no
     * server or an exception.
     */
    public int  connect(String ip, int port, int connDirect, int controlOrStream, int deviceType,String wsId,String hcAuth) {
        try {
            Loggers.toolsLogger.warn("ip:%s,port=%d,transmissionType = %s,streamType = %s,isHardDecode = %s", ip, port, connDirect,  controlOrStream, deviceType);
            Loggers.toolsLogger.verbose("mTouchConnect " + mTouchConnect);
            if (null != mTouchConnect) {
                Loggers.toolsLogger.verbose("ready to connect server!!!");
                mTouchHandle = mTouchConnect.connectServer(ip, port, connDirect, controlOrStream, deviceType,wsId,hcAuth);
                Loggers.toolsLogger.warn("mTouchHandle = %d", mTouchHandle);
                return mTouchHandle;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Connects over a WebSocket path; the handle rules are the same as for the other connect
     * methods.
     */
    public int connectServerByWss(String ip, int port, String path, int transmissionType,String wsId,String hcAuth) {
        try {
            if (null != mTouchConnect) {
                Loggers.toolsLogger.verbose("ready to connect server!!!");
                mTouchHandle = mTouchConnect.connectServerByWss(ip, port, path, transmissionType,wsId,hcAuth);
                Loggers.toolsLogger.warn("mTouchHandle = %d", mTouchHandle);
                return mTouchHandle;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Closes the current handle and resets it to -1; returns 0 without closing anything when no
     * server is held.
     */
    public int  release() {
        int ret = 0;
        if (mTouchConnect != null) {
            ret = mTouchConnect.closeServer(mTouchHandle);
            Loggers.toolsLogger.verbose("closeServer ret=" + ret);
            mTouchHandle = -1;
        }
        return ret;
    }

    /**
     * Dereferences mTouchConnect without a check, so initConnect must have run first.
     */
    public int sendJsonData(String param) {
        return mTouchConnect.sendJsonData(mTouchHandle, param);
    }

    /**
     * Pausing and flushing drops queued audio but keeps the track, so the next audioCallback plays
     * into it again.
     */
    public void audioTrackStop() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            mAudioTrack.flush();
        }
    }

    public void invokeRequestIframe() {
        if (mTouchConnect != null) {
            mTouchConnect.invokeRequestIframe(mTouchHandle);
        }
    }

    /**
     * Once cleared, every listener-based static callback does nothing until a new listener is set.
     */
    public void removeAvCallBackListener() {
        if(mVideoCallBackListener != null) {
            mVideoCallBackListener = null;
        }
    }

    /**
     * Passes level to the library as the maximum delay for the current handle; nothing happens
     * when no server is held.
     */
    public void setDecodeVideoDelay(int level) {
        if (mTouchConnect != null) {
            mTouchConnect.setDecodeVideoDelay(mTouchHandle,level);
        }
    }
}
