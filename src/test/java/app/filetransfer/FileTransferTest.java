/*
 * Robolectric tests of the file transfer code: FileSender's header, the framing, checksum and
 * resume from an offset of FileBlockReader and UriFileBlockReader, KeyValueCache's
 * one-key-per-value rule, and Packet's command frame. Recorder plays the connection and keeps each
 * sent frame as a byte array, so tests can take frames apart by offset. ConnectManager is set up
 * with the application before each test.
 */
package app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
            // Copies only the remaining bytes, which moves the buffer's position to its limit.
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
        // One block plus ten bytes, so the file needs two blocks.
        byte[] content = new byte[FileBlockReader.EACH_BLOCK_SIZE + 10];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        Recorder conn = new Recorder();
        FileSender sender = FileSender.getInstance();
        // Registers the connection with an empty map. sendFile then records the file name in that
        // map.
        sender.connectionParams.put(conn, new HashMap<>());
        sender.sendFile(f.getPath(), "{}");
        assertEquals("a.txt", sender.connectionParams.get(conn).get("param_file_name"));

        ByteBuffer header = ByteBuffer.wrap(conn.sent.get(0));
        // Header layout: the name length (five bytes for "a.txt"), the block count 2, then the
        // name itself.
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
            // The checksum byte is the XOR of every byte after the 0x68 start and before the
            // checksum itself.
            for (int i = 1; i < frame.length - 2; i++) x ^= frame[i];
            assertEquals(x, frame[frame.length - 2]);
        }
    }

    /** A range frame with a 5-byte id: 0x68, type, id, length, block, total, data, sum, 0x16. */
    static ByteBuffer rangeFrame(byte[] frame) {
        // Skips 0x68, type, the 5-byte id and the 4-byte length (1+1+5+4 = 11). It also drops the
        // checksum and 0x16 (2 more, so 13 in all), leaving block, total and data. Each test file
        // name has five characters.
        return ByteBuffer.wrap(frame, 11, frame.length - 13);
    }

    static byte[] rest(ByteBuffer b) {
        // The wrapped buffer shares the whole frame array, so position and limit index into it
        // directly.
        return Arrays.copyOfRange(b.array(), b.position(), b.limit());
    }

    static File bytesFile(String name, int size) throws Exception {
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) content[i] = (byte) (i * 7);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void resumeSendsOnlyTheRestOfTheFileThenTheEndCommand() throws Exception {
        File f = bytesFile("b.bin", 20000);
        byte[] content = Files.readAllBytes(f.toPath());
        Recorder conn = new Recorder();
        FileBlockReader reader = new FileBlockReader();
        assertTrue(reader.open(f.getPath(), "b.bin", (byte) 1, 8192));
        // With 20000 bytes in 8192-byte blocks there are three blocks. Resuming at 8192 sends only
        // blocks 2 and 3.
        reader.sendFrom(8192, conn);

        assertEquals(2, conn.sent.size());
        ByteBuffer second = rangeFrame(conn.sent.get(0));
        assertEquals(2, second.getInt());
        assertEquals(3, second.getInt());
        assertArrayEquals(Arrays.copyOfRange(content, 8192, 16384), rest(second));
        ByteBuffer last = rangeFrame(conn.sent.get(1));
        assertEquals(3, last.getInt());
        assertEquals(3, last.getInt());
        // 20000 - 16384 = 3616 bytes, 8192 + 3616 = 11808 in all.
        assertArrayEquals(Arrays.copyOfRange(content, 16384, 20000), rest(last));

        ObjectCache.getInstance().put("b.bin", reader);
        reader.sendFrom(20000, conn);
        byte[] end = conn.sent.get(2);
        // After the 11-byte head the end frame holds one byte, then the checksum and 0x16: 11 + 1
        // + 2 = 14.
        assertEquals(14, end.length);
        assertEquals((byte) -69, end[11]);
        // Reaching the end also removes the reader from ObjectCache.
        assertFalse(ObjectCache.getInstance().containsKey("b.bin"));
    }

    @Test
    public void uriReaderResumesFromTheOffsetOfAContentUri() throws Exception {
        File f = bytesFile("c.bin", 9000);
        byte[] content = Files.readAllBytes(f.toPath());
        Recorder conn = new Recorder();
        UriFileBlockReader reader = new UriFileBlockReader();
        assertTrue(reader.open(RuntimeEnvironment.getApplication(), Uri.fromFile(f), "c.bin",
                (byte) 2, 8192));
        reader.sendFrom(8192, conn);

        assertEquals(1, conn.sent.size());
        // The byte after 0x68 is the type that open was given.
        assertEquals(2, conn.sent.get(0)[1]);
        ByteBuffer last = rangeFrame(conn.sent.get(0));
        assertEquals(2, last.getInt());
        // With 9000 bytes, the block at 8192 is the second and last of two, holding 808 bytes.
        assertEquals(2, last.getInt());
        assertArrayEquals(Arrays.copyOfRange(content, 8192, 9000), rest(last));
    }

    @Test
    public void readersCountPast32767BlocksAndMissingFilesFailToOpen() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e.bin");
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // The file is 300 MiB plus 100 bytes.
            raf.setLength((300L << 20) + 100);
        }
        Recorder conn = new Recorder();
        FileBlockReader reader = new FileBlockReader();
        assertTrue(reader.open(f.getPath(), "e.bin", (byte) 1, 300L << 20));
        // 300 * 2^20 / 8192 = 38400 full blocks, plus one of 100 bytes, gives 38401 blocks, more
        // than a signed short can hold.
        assertEquals(38401, reader.blockCount);
        reader.sendFrom(300L << 20, conn);
        ByteBuffer last = rangeFrame(conn.sent.get(0));
        assertEquals(38401, last.getInt());
        assertEquals(38401, last.getInt());
        assertEquals(100, last.remaining());
        UriFileBlockReader uriReader = new UriFileBlockReader();
        assertTrue(uriReader.open(RuntimeEnvironment.getApplication(), Uri.fromFile(f), "e.bin",
                (byte) 2, 300L << 20));
        // Opening at offset 300 << 20 sets currentBlock to that offset divided by 8192, which is
        // 38400.
        assertEquals(38400, uriReader.currentBlock);
        assertEquals(38401, uriReader.blockCount);
        f.delete();

        File missing = new File(f.getParent(), "missing.bin");
        assertFalse(new FileBlockReader().open(missing.getPath(), "missing.bin", (byte) 1));
        // A failed open does not create the missing file.
        assertFalse(missing.exists());
    }

    @Test
    public void keyValueCacheKeepsOneKeyPerValue() {
        KeyValueCache cache = KeyValueCache.getInstance();
        assertTrue(cache.randomKey().matches("[a-z]{6}"));
        cache.putString("k1", "v");
        cache.putString("k2", "v");
        // Putting the same value under k2 drops k1, and objects follow the same rule.
        assertEquals(Map.of("k2", "v"), cache.keyStringValueSet);
        Object o = new Object();
        cache.putObject("o1", o);
        cache.putObject("o2", o);
        assertNull(cache.getObject("o1"));
        assertEquals(o, cache.getObject("o2"));
    }

    @Test
    public void commandFrameKeepsOnlyTheLowByteOfTheFlag() {
        ByteBuffer frame = Packet.buildCommandFrame(0x1AB, (byte) 3, "id");
        byte[] b = new byte[frame.remaining()];
        frame.get(b);
        // The flag 0x1AB keeps only 0xAB. The four-byte 1 follows the id. Zero bytes do not change
        // the XOR, so they are left out of it.
        assertArrayEquals(new byte[]{0x68, 3, 'i', 'd', 0, 0, 0, 1, (byte) 0xAB,
                (byte) (3 ^ 'i' ^ 'd' ^ 1 ^ 0xAB), 0x16}, b);
    }
}
