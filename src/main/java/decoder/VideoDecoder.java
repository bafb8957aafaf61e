/*
 * Hardware decoder of the cloud phone's H.264/H.265 stream: MediaCodec renders each access unit
 * to the surface it was set up with and reports the decode time to the ViewCallback.
 */
package decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import callback.ViewCallback;

/**
 * Decode does nothing until one of the init methods has created the codec. Release stops the codec
 * and releaseSurface frees the surface; these are separate steps. Methods that touch the codec or
 * surface are synchronized on the instance.
 */
public class VideoDecoder {
    private final ViewCallback callback;
    private final String mime;
    private MediaCodec codec;
    private Surface surface;
    private DecoderImageObserver imageObserver;
    /**
     * Stays true until the first output buffer is rendered, so onFirstFrameRendered fires once per
     * instance; nothing sets it back to true.
     */
    private boolean firstFrame = true;

    public VideoDecoder(ViewCallback callback, String mime) {
        this.callback = callback;
        this.mime = mime;
    }

    public void initHolder(SurfaceHolder holder, int width, int height) {
        initSurface(holder.getSurface(), width, height);
    }

    public void initTexture(SurfaceTexture texture, int width, int height) {
        // Wraps the texture in a new Surface, which releaseSurface later frees.
        initSurface(new Surface(texture), width, height);
    }

    public void initView(TextureView view, int width, int height) {
        initTexture(view.getSurfaceTexture(), width, height);
    }

    /**
     * If creating, configuring or starting the codec throws, the codec is left null, so decode
     * returns at once. In either case the callback receives the outcome.
     */
    public synchronized void initSurface(Surface surface, int width, int height) {
        this.surface = surface;
        boolean ok;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
            codec.start();
            ok = true;
        } catch (Exception e) {
            codec = null;
            ok = false;
        }
        if (callback != null) callback.initDecodeCallBack(ok);
    }

    public void setImageObserver(DecoderImageObserver observer) {
        imageObserver = observer;
    }

    public synchronized void decode(byte[] data) {
        // A null codec means initSurface has not succeeded yet, or release has already run.
        if (codec == null || data == null) return;
        long start = System.currentTimeMillis();
        try {
            // Waits up to 10 000 microseconds (10 ms) for a free input buffer. If none frees in
            // that time, this unit is dropped and only pending output is drained.
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                codec.getInputBuffer(in).put(data);
                codec.queueInputBuffer(in, 0, data.length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A timeout of 0 polls without waiting. The loop renders each output buffer that is
            // ready now, and stops on any negative status such as try-again or format-changed.
            int out = codec.dequeueOutputBuffer(info, 0);
            while (out >= 0) {
                codec.releaseOutputBuffer(out, true);
                if (firstFrame && callback != null) callback.onFirstFrameRendered();
                firstFrame = false;
                out = codec.dequeueOutputBuffer(info, 0);
            }
            // Reports wall-clock milliseconds for queueing plus draining; for example, a start at
            // 1000 and an end at 1012 reports 12.
            if (callback != null) callback.decodeElapsedTime((int) (System.currentTimeMillis() - start));
        } catch (Exception e) {
            // The codec stays set after an exception, so later calls keep feeding it.
            if (callback != null) callback.onDecoderException();
        }
    }

    public synchronized void releaseSurface() {
        // Frees only the surface; the codec configured on it remains until release.
        if (surface != null) surface.release();
        surface = null;
    }

    public synchronized void release() {
        if (codec != null) {
            try {
                // Stop can throw in some codec states; ignoring that lets release still run and
                // clear the field.
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
