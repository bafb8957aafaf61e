/*
 * Checks two parts of the video path. H264Encoder must send each encoded frame through a
 * ConnectServer channel to a peer socket. VideoSize must scale a 720x1280 video to a 1080x1740
 * screen for each orientation, with the boolean flag on and off.
 */
package rcvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velnero.cloud.basevideo.connect.ConnectServer;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rcvideo.util.H264Encoder;
import rcvideo.view.VideoSize;

@RunWith(RobolectricTestRunner.class)
public class RcVideoTest {

    @Test
    public void encoderSendsEachEncodedFrameOnTheChannel() throws Exception {
        // Listens on loopback only, on a free port, with a backlog of 1 for the single channel.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConnectServer native_ = ConnectServer.getInstance();
            int handle = native_.connectServer("127.0.0.1", server.getLocalPort(), 0, 1, 0, "", "");
            assertTrue(handle > 0);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                H264Encoder encoder = new H264Encoder(16, 16, 30,
                        RuntimeEnvironment.getApplication(), native_);
                // The encoder sends on the handle that connectServer returned.
                encoder.setChannelId(handle);
                encoder.startEncodeThread();
                encoder.startSendThread();
                // 16 * 16 * 3 / 2 = 384 bytes, the size of one 16x16 frame in a 4:2:0 YUV layout.
                byte[] frame = new byte[16 * 16 * 3 / 2];
                for (int i = 0; i < frame.length; i++) frame[i] = (byte) i;
                // The codec's first answer is its output format, so the first frame comes out
                // when the second goes in.
                encoder.rawFrameQueue.put(frame);
                encoder.rawFrameQueue.put(new byte[frame.length]);
                // The native stand-in frames it: type 4 (video), the length, the frame.
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // The peer must read type 4, length 384 and the first frame's bytes unchanged.
                assertEquals(4, in.readByte());
                assertEquals(frame.length, in.readInt());
                byte[] got = new byte[frame.length];
                in.readFully(got);
                encoder.stop();
                assertArrayEquals(frame, got);
            } finally {
                // Closing the handle in finally releases the channel even when an assertion fails.
                native_.closeServer(handle);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void videoSizeScalesTheVideoToTheScreenForEachOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These static inputs are set once and persist, so the later calls reuse them.
        VideoSize.screenX = 1080;
        VideoSize.screenY = 1740;
        VideoSize.videoWidth = 720;
        VideoSize.videoHeight = 1280;
        // Portrait less 40dp at density 3: 1740 / (1280 - 120) = 1.5.
        VideoSize.initVideoSize(activity, 0, true);
        // 1920 and 1080 are 1280 and 720 times the scale of 1.5.
        assertEquals(1920, VideoSize.screenWidth);
        assertEquals(1080, VideoSize.screenHeight);
        assertEquals(1.5f, VideoSize.scale, 1e-6);
        assertEquals(1.5f, VideoSize.scale1, 1e-6);
        VideoSize.initVideoSize(activity, 0, false);
        assertEquals(1740 / 1280f, VideoSize.scale1, 1e-6);
        // Landscape: 1740 / 720 and 1080 / 1280.
        VideoSize.initVideoSize(activity, 1, true);
        assertEquals(1740 / 720f, VideoSize.scale, 1e-6);
        assertEquals(0.84375f, VideoSize.scale1, 1e-6);
        // Orientation 2 must give the same scale1 as orientation 1.
        VideoSize.initVideoSize(activity, 2, true);
        assertEquals(0.84375f, VideoSize.scale1, 1e-6);
    }
}
