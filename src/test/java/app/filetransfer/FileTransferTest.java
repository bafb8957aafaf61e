package app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.velnero.cloud.basevideo.connect.ConnectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    static class Recorder implements Connection {
        final List<byte[]> sent = new ArrayList<>();

        @Override
        public void sendBytes(byte[] data) {
            sent.add(data);
        }

        @Override
        public void sendBuffer(ByteBuffer buffer) {
            byte[] b = new byte[buffer.remaining()];
            buffer.get(b);
            sent.add(b);
        }
    }

    @Before
    public void setUp() {
        ConnectManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void uploadSendsHeaderThenChecksummedBlocks() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        byte[] content = new byte[FileBlockReader.EACH_BLOCK_SIZE + 10];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        Recorder conn = new Recorder();
        FileSender sender = FileSender.getInstance();
        sender.connectionParams.put(conn, new HashMap<>());
        sender.sendFile(f.getPath(), "{}");

        ByteBuffer header = ByteBuffer.wrap(conn.sent.get(0));
        assertEquals(5, header.getInt());
        assertEquals(2, header.getInt());
        byte[] name = new byte[5];
        header.get(name);
        assertEquals("a.txt", new String(name, StandardCharsets.UTF_8));

        FileBlockReader reader = new FileBlockReader();
        assertTrue(reader.open(f.getPath(), "a.txt", (byte) 1));
        assertEquals(2, reader.blockCount);
        reader.sendAll(conn);
        for (byte[] frame : conn.sent.subList(1, conn.sent.size())) {
            assertEquals(0x68, frame[0]);
            assertEquals(0x16, frame[frame.length - 1]);
            byte x = 0;
            for (int i = 1; i < frame.length - 2; i++) x ^= frame[i];
            assertEquals(x, frame[frame.length - 2]);
        }
    }

    @Test
    public void commandFrameKeepsOnlyTheLowByteOfTheFlag() {
        ByteBuffer frame = Packet.buildCommandFrame(0x1AB, (byte) 3, "id");
        byte[] b = new byte[frame.remaining()];
        frame.get(b);
        assertArrayEquals(new byte[]{0x68, 3, 'i', 'd', 0, 0, 0, 1, (byte) 0xAB,
                (byte) (3 ^ 'i' ^ 'd' ^ 1 ^ 0xAB), 0x16}, b);
    }
}
