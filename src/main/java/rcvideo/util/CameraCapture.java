/*
 * Sends the phone's camera to the cloud device: opens the front (direction 1) or back camera with
 * Camera2 on a background thread and sends each JPEG frame on the connection handle.
 */
package rcvideo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.velnero.cloud.basevideo.connect.ConnectServer;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * Call createSurfaceTexture first, because openCamera and startPreview use the handler and reader
 * it creates. Call stopBackgroundThread to close the camera and reader and end the thread.
 */
public class CameraCapture {
    private final Context context;
    private final ConnectServer server;
    private final int direction;
    private final int width;
    private final int height;
    /**
     * Passed as the first argument of sendDataVirPi for every frame; it stays 0 until
     * setOrientation sets it.
     */
    private int handle;
    private HandlerThread thread;
    private Handler handler;
    private ImageReader reader;
    private CameraDevice camera;

    public CameraCapture(Context context, ConnectServer server, int direction, int width, int height, int fps) {
        this.context = context;
        this.server = server;
        this.direction = direction;
        // Non-positive sizes fall back per side; for example, (0, 720) gives 640 by 720.
        this.width = width > 0 ? width : 640;
        this.height = height > 0 ? height : 480;
    }

    public void setOrientation(int handle) {
        this.handle = handle;
    }

    /** Starts the background thread and the frame reader that sends each frame. */
    public void createSurfaceTexture() {
        thread = new HandlerThread("camera-capture");
        thread.start();
        handler = new Handler(thread.getLooper());
        // A maxImages of 2 lets one image be read while the camera fills the next. Each JPEG image
        // has a single plane holding the compressed frame.
        reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 2);
        reader.setOnImageAvailableListener(r -> {
            // acquireLatestImage drops older queued images, so when sending falls behind, only the
            // newest frame goes out.
            Image image = r.acquireLatestImage();
            if (image == null) return;
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The bytes are copied out first, because the buffer belongs to the image and is not
            // valid after close.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            image.close();
            // With no server, the frame is read and dropped, which still frees a slot in the
            // reader.
            if (server != null) server.sendDataVirPi(handle, data, data.length);
        }, handler);
    }

    @SuppressLint("MissingPermission")
    public void openCamera() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Any direction other than 1 selects the back camera.
        int facing = direction == 1 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            for (String id : manager.getCameraIdList()) {
                Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // Opens the first camera with the matching facing and stops searching. If none
                // matches, or access fails, no camera opens and no frames are sent.
                if (lens != null && lens == facing) {
                    manager.openCamera(id, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice device) {
                            // Runs on the handler's thread; the device is kept for startPreview
                            // and stopBackgroundThread.
                            camera = device;
                            startPreview();
                        }

                        @Override
                        public void onDisconnected(CameraDevice device) {
                            // On disconnect or error the device is closed, and no reopen is
                            // attempted.
                            device.close();
                        }

                        @Override
                        public void onError(CameraDevice device, int error) {
                            device.close();
                        }
                    }, handler);
                    return;
                }
            }
        } catch (CameraAccessException | SecurityException ignored) {
        }
    }

    @SuppressWarnings("deprecation")
    private void startPreview() {
        try {
            // The reader's surface is the only target, so frames go to the reader and none go to a
            // screen.
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(reader.getSurface());
            camera.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // The repeating request keeps capturing until the camera closes. Frames
                        // are taken from the reader, so no capture callback is given.
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException ignored) {
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException ignored) {
        }
    }

    /** Closes the camera and the reader and ends the background thread. */
    public void stopBackgroundThread() {
        // Closing the camera also ends its session. quitSafely lets messages already queued on the
        // thread run before the looper stops.
        if (camera != null) camera.close();
        if (reader != null) reader.close();
        if (thread != null) thread.quitSafely();
        camera = null;
        reader = null;
        thread = null;
    }
}
