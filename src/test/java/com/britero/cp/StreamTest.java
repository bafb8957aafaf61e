/*
 * Opens a device through MainActivity's list, with the ApiServer on 8374 and a
 * BusinessChannelServer on 8362. It then accepts the screen's stream connection and talks to it in
 * frames of one type byte, a big-endian int length and the payload. Each test sends one kind of
 * frame and checks where it lands. Video must reach a MediaCodec decoder, audio an AudioTrack, and
 * screen size the requested orientation. Delay figures must appear on the float menu, and
 * microphone and camera requests must use the stream handle. One test drives ConnectManager
 * directly against the same port.
 */
package com.britero.cp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.Button;

import api.ApiServer;

import com.britero.cp.activity.main.MainActivity;
import com.britero.cp.utils.Constant;
import com.velnero.cloud.basevideo.connect.ConnectManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import rcvideo.activity.NewCloudPhoneActivity;
import rcvideo.view.RenderGLSurfaceView;
import websocket.BusinessChannelServer;

/**
 * The device's stream through the native stand-in: this test is the stream server, on the port
 * that the API stand-in hands out (ApiServer.VIDEO_PORT), and sends frames in the stand-in's framing.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    private ApiServer api;
    private BusinessChannelServer device;
    /**
     * Binds fixed port 8361 at construction; each test gets its own instance, so stopStandIns must
     * close it or the next test could not bind the port.
     */
    private final ServerSocket server = new ServerSocket(8361);
    private Socket stream;
    private ActivityController<NewCloudPhoneActivity> opened;
    private NewCloudPhoneActivity screen;

    public StreamTest() throws IOException {
    }

    @Before
    public void startStandIns() throws Exception {
        api = new ApiServer(Files.readAllLines(Paths.get("stubs/api/devices.tsv")));
        api.start(8374);
        Constant.domainName = "http://127.0.0.1:8374/";
        device = new BusinessChannelServer(8362);
        device.start();
    }

    @After
    public void stopStandIns() throws Exception {
        // Closed first, so that its reconnect does not reach the next test's stand-ins.
        if (opened != null) opened.pause().stop().destroy();
        // stream stays null when a test never opens a device, as in the ConnectManager test.
        if (stream != null) stream.close();
        server.close();
        device.stop();
        api.stop();
    }

    /** Opens the first device from the device list and takes its stream connection. */
    private void openDevice() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // DeviceListTest's helpers find the list and click its first item; the list fills only
        // after the API answers, hence the wait.
        ViewGroup list = DeviceListTest.part(main, 1);
        Waits.until(() -> list.getChildCount() > 0);
        DeviceListTest.click(list, 0, 1);
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screen is built from the intent that the list click started, so it opens with
        // whatever the click put into that intent.
        opened = Robolectric.buildActivity(NewCloudPhoneActivity.class, next).setup();
        screen = opened.get();
        // The GL thread does not run here, so the test hands the drawer its texture, as it would.
        ((RenderGLSurfaceView) screen.findViewById(R.id.videoSurfaceView)).getVideoDrawer().setTextureID(1);
        // The accept and every later read wait at most 5000 ms, so a frame that never comes fails
        // the test instead of hanging it.
        server.setSoTimeout(5000);
        stream = server.accept();
        stream.setSoTimeout(5000);
    }

    /**
     * Writes one frame: the type byte, the payload length, the ints, then tail, all big-endian.
     * For send(3, new byte[0], 1920, 1080) that is byte 3, length 8, then 1920 and 1080: thirteen
     * bytes in all.
     */
    private void send(int type, byte[] tail, int... ints) throws IOException {
        DataOutputStream out = new DataOutputStream(stream.getOutputStream());
        out.writeByte(type);
        out.writeInt(4 * ints.length + tail.length);
        for (int i : ints) out.writeInt(i);
        out.write(tail);
        out.flush();
    }

    /** Reads the client's frames until one of the type comes, and answers its payload. */
    private byte[] receive(int type) throws IOException {
        DataInputStream in = new DataInputStream(stream.getInputStream());
        while (true) {
            int t = in.readByte();
            // Frames of other types are read whole too, so the stream stays aligned on frame
            // boundaries while they are skipped.
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            if (t == type) return payload;
        }
    }

    @Test
    public void videoDataReachesTheDecoder() throws Exception {
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        // The decoder is registered for video/avc before the screen opens, so the codec the screen
        // creates uses this callback, which copies each input buffer out.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            // The callback and the assertions both lock decoded, since they may run on different
            // threads.
            synchronized (decoded) {
                decoded.write(b, 0, b.length);
            }
        }));
        openDevice();
        // An Annex B start code 0, 0, 0, 1, then NAL header 0x65, an H.264 IDR slice, then three
        // bytes.
        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2, 3};
        // Type 1 carries one int before the frame; the decoder must receive exactly the frame
        // bytes, without the int.
        send(1, frame, 90000);
        Waits.until(() -> decoded.size() > 0);
        synchronized (decoded) {
            assertArrayEquals(frame, decoded.toByteArray());
        }
    }

    @Test
    public void screenSizeTurnsTheScreenPortraitOnlyForTallFrames() throws Exception {
        openDevice();
        // Type 3 carries width then height: 1920x1080 asks for landscape, 720x1280 for portrait,
        // and the square 1080x1080 for landscape again, so only a height above the width turns the
        // screen portrait.
        send(3, new byte[0], 1920, 1080);
        Waits.until(() -> screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        send(3, new byte[0], 720, 1280);
        Waits.until(() -> screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        send(3, new byte[0], 1080, 1080);
        Waits.until(() -> screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void delayFiguresReachTheLatencyDisplay() throws Exception {
        openDevice();
        Button ping = (Button) ((ViewGroup) screen.findViewById(R.id.float_menu)).getChildAt(0);
        // Type 4 carries eight ints; the second, 42, must show as "42ms" on child 0 of the float
        // menu.
        send(4, new byte[0], 1000, 42, 1200, 0, 5, 30, 1080, 1920);
        Waits.until(() -> ping.getText().toString().equals("42ms"));
        assertEquals("42ms", ping.getText().toString());
    }

    @Test
    public void connectingRightAfterAReleaseStillGetsAHandle() throws Exception {
        ConnectManager manager = ConnectManager.getInstance();
        // Initialises again straight after a release; connect must still return a positive handle.
        manager.initConnect();
        manager.releaseConnect();
        manager.initConnect();
        Thread.sleep(200);
        // Port 8361 is this test's listening socket; the TCP connect completes through its backlog
        // even though nothing accepts.
        int handle = manager.connect("127.0.0.1", 8361, 0, 1, 0, "", "");
        manager.release();
        assertTrue(handle > 0);
    }

    @Test
    public void pcmReachesTheAudioTrack() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        };
        // The listener is registered statically in ShadowAudioTrack, so it is removed in finally
        // to keep it out of later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            openDevice();
            byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
            // Type 2 carries three ints and then the PCM bytes, which the AudioTrack must receive
            // unchanged.
            send(2, pcm, 44100, 16, 2);
            Waits.until(() -> played.size() > 0);
            synchronized (played) {
                assertArrayEquals(pcm, played.toByteArray());
            }
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void microphoneAndCameraRequestsUseTheStreamHandle() throws Exception {
        // Both permissions are granted so the screen may open the microphone and the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills each read with 7s and sleeps 20 ms to pace the recording; an interrupt
                // ends the read with 0 bytes.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        try {
            openDevice();
            // Type 7 with a first int of 2 must start the microphone; its audio comes back in type
            // 6 frames, filled with the 7s from the source above.
            send(7, new byte[0], 2, 44100, 15, 1, 0);
            byte[] heard = receive(6);
            assertEquals(7, heard[0]);
            assertEquals(7, heard[heard.length - 1]);
            // The same request with 3 ends the microphone before 4 asks for the camera at 640x480
            // and 30.
            send(7, new byte[0], 3, 0, 0, 0, 0);

            send(7, new byte[0], 4, 640, 480, 30, 0);
            // The microphone's data came on this connection, so the camera is to send on its handle too.
            int handle = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "streamController"), "handle");
            // The camera manager appears asynchronously, so the test waits for it before reading
            // its handle by reflection.
            Waits.until(() -> ReflectionHelpers.getField(screen, "cameraManagers") != null);
            assertEquals(handle, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraManagers"), "handle"));
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }
}
