/*
 * Builds the byte frames sent during a file transfer. encodeFrame is the common wrapper: start
 * byte 0x68, a type byte, the id bytes, a 4-byte big-endian payload length, the payload, a
 * checksum and end byte 0x16. buildRangeFrame and buildCommandFrame only prepare payloads for it,
 * while buildFileHeader builds a separate length-prefixed header that is not wrapped.
 */
package app.filetransfer;

import com.velnero.cloud.basevideo.tools.system.SystemUtils;

import app.logging.Loggers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 说明： 请求的数据包格式 “h” 命令ID length(data) data checksum “\0x16”
 * checksum：从命令ID到data之间的数据的校验和。
 */
public class Packet {
    public ByteBuffer mBuffer;

    public Packet(ByteBuffer buffer) {
        mBuffer = buffer;
    }

    /**
     * Layout is name length, request length, name bytes, request bytes; for a 5-byte name and a
     * 2-byte request the buffer holds 16 bytes, of which flip leaves the first 15 readable.
     */
    public static Packet buildFileHeader(String filename, String reqData) {
        byte[] filenameBytes = filename.getBytes(StandardCharsets.UTF_8);
        byte[] reqDataBytes = reqData.getBytes(StandardCharsets.UTF_8);
        // bytebuffer 申请内存不足动态扩展，所以一般需要指定大小
        //
        // filename.length 4
        // reqData.length 4
        // filename.bytes
        // reqData.bytes
        // 另多分配 1 字节
        ByteBuffer byteBuffer = ByteBuffer.allocate(
                4 + 4 + filenameBytes.length + reqDataBytes.length + 1);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putInt(filenameBytes.length);
        byteBuffer.putInt(reqDataBytes.length);
        byteBuffer.put(filenameBytes);
        byteBuffer.put(reqDataBytes);

        byteBuffer.flip();
        return new Packet(byteBuffer);
    }

    public static ByteBuffer buildRangeFrame(String fileName, byte[] fileData,
                                             int totalBlockNum, int currentBlockNum, byte type) {
        //   0                F          s           E
        // | 4 个字节 block index| 4 个字节 blockNum| fileData索引开始 | 数据长度 | checkSum |E 结束标记
        byte[] index = new byte[]{
                (byte) ((currentBlockNum >> 24) & 0xFF),
                (byte) ((currentBlockNum >> 16) & 0xFF),
                (byte) ((currentBlockNum >> 8) & 0xFF),
                (byte) (currentBlockNum & 0xFF)
        };

        byte[] totalBlockData = new byte[]{
                (byte) ((totalBlockNum >> 24) & 0xFF),
                (byte) ((totalBlockNum >> 16) & 0xFF),
                (byte) ((totalBlockNum >> 8) & 0xFF),
                (byte) (totalBlockNum & 0xFF)
        };


        //拼接数据
        int capacity = fileData.length + index.length + totalBlockData.length;
        byte[] dst = new byte[capacity];
        System.arraycopy(index, 0, dst, 0, index.length);
        System.arraycopy(totalBlockData, 0, dst, index.length, totalBlockData.length);
        System.arraycopy(fileData, 0, dst, index.length + totalBlockData.length, fileData.length);

        return encodeFrame(fileName, type, dst);

    }

    public static ByteBuffer buildCommandFrame(int flag, byte type, String filename) {
        // Only the low 8 bits of flag survive the cast, giving a one-byte payload.
        byte[] reqData = new byte[]{(byte) flag};
        byte[] data = new byte[reqData.length];
        System.arraycopy(reqData, 0, data, 0, reqData.length);

        Loggers.toolsLogger.debug("send command data length : " + data.length);
        return encodeFrame(filename, type, data);
    }

    public static ByteBuffer encodeFrame(String dataId, byte type, byte[] data) {
        // Uses the platform default charset, unlike the UTF-8 used in buildFileHeader, and the id
        // is written with no length prefix.
        byte[] dataIdBytes = dataId.getBytes();
        // Sizes are 1 start + 1 type + id + 4 length + data + 1 checksum + 1 end, so a 5-byte id
        // with 9 bytes of data needs 22.
        ByteBuffer byteBuffer = ByteBuffer.allocate(
                1 + 1 + dataIdBytes.length + 4 + data.length + 1 + 1
        );
        //byte order 不设置内存顺序错误
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) 0x68);
        byteBuffer.put(type);
        byteBuffer.put(dataIdBytes);
        byteBuffer.putInt(data.length);
        byteBuffer.put(data);
        // 校验和覆盖从命令ID到data之间的数据
        byteBuffer.put(SystemUtils.checksumUtil.xorChecksum(Arrays.copyOfRange(byteBuffer.array(),
                1, 1 + 1 + dataIdBytes.length + 4 + data.length)));
        byteBuffer.put((byte) 0x16);
        byteBuffer.flip();
        return byteBuffer;
    }


    public ByteBuffer getBuffer() {
        return mBuffer;
    }


}
