/*
 * Reads a local file in 8192-byte blocks and sends each one as a range frame on a Connection. open
 * must be called first: it opens the file read-only, counts blocks and sets the starting block
 * from a byte offset. sendFrom sends an end command (-69) instead when the current block already
 * equals the total, and a -52 command if reading or sending throws, and closes the file in every
 * case; the file name given to open serves as frame id and ObjectCache key.
 */
package app.filetransfer;

import app.connection.Connection;
import app.logging.Loggers;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 按 8192 字节分块读取文件并逐块发送
 */
public class FileBlockReader {
    public static final int EACH_BLOCK_SIZE = 8192;
    public String filePath;
    public RandomAccessFile file;
    public int blockCount;
    public int currentBlock = 0;
    public byte fileType;
    public long bytesRead;

    public boolean open(String filePath, String fileName, byte fileType) {
        return open(filePath, fileName, fileType, 0);
    }

    public boolean open(String filePath, String fileName, byte fileType, long readFileStartPosition) {
        // Holds the file name, not the path; it becomes the frame id and the ObjectCache key.
        this.filePath = fileName;
        this.fileType = fileType;
        try {
            file = new RandomAccessFile(filePath, "r");
            long fileLength = file.getChannel().size();
            // The starting block is the count of whole blocks before the offset, e.g. 20000 / 8192
            // = 2.
            this.currentBlock = (int) (readFileStartPosition / EACH_BLOCK_SIZE);
            blockCount = countBlocks(fileLength);
            Loggers.toolsLogger.info("mFilePath = %s,mTotalBlocakNum = %d, mFile.length() = %d", filePath, blockCount, fileLength);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendFrom(long from, Connection connection) {
        try {
            Loggers.toolsLogger.debug("currentBlockNum seek size :" + (currentBlock * EACH_BLOCK_SIZE));
            if (currentBlock == blockCount) {
                connection.sendBuffer(Packet.buildCommandFrame(-69, fileType, filePath));
                ObjectCache.getInstance().remove(filePath);
                return;
            }
            FileChannel mFileChannel = file.getChannel().position(from);
            bytesRead = from;
            Loggers.wsLogger.info("mFileChannel size = %d", mFileChannel.size());
            ByteBuffer buffer = ByteBuffer.allocate(EACH_BLOCK_SIZE);
            while (mFileChannel.read(buffer) != -1) {
                currentBlock++;
                // Adds the full capacity, not the bytes read, to a total starting at from: for a
                // 20000-byte file sent from 8192 the totals are 16384 and 24576, and the second
                // pass exceeds the size, so the last block is cut to 20000 - 16384 = 3616 bytes.
                bytesRead += buffer.array().length;
                buffer.flip();
                if (bytesRead > file.getChannel().size()) {
                    //最后一块  bytesRead  减 buffer.array().length  得到上一次的长度
                    byte[] byteArrays = new byte[(int) (file.getChannel().size() - (bytesRead - buffer.array().length))];
                    buffer.get(byteArrays);
                    buffer = ByteBuffer.wrap(byteArrays);
                }
                // buildRangeFrame takes the whole backing array, so position and limit after these
                // flips do not change what is sent.
                buffer.flip();

                Loggers.wsLogger.info("buffer length = %d", buffer.array().length);
                if (buffer.array().length >= 3) {
                    Loggers.wsLogger.debug("buffer data = " + buffer.array()[0] + " " + buffer.array()[1] + " " + buffer.array()[2]);
                }

                ByteBuffer byteBuffer = Packet.buildRangeFrame(filePath,
                        buffer.array(),
                        blockCount,
                        currentBlock,
                        fileType);
                connection.sendBuffer(byteBuffer);
                buffer.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connection.sendBuffer(Packet.buildCommandFrame(-52, fileType, filePath));
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void sendAll(Connection connection) {
        sendFrom(0, connection);
    }

    public final int countBlocks(long fileLength) {
        // Sizes from 0 to 8192 bytes give 1 block; larger sizes round up, so 8193 gives 2 and
        // 16384 gives 2.
        if (fileLength <= EACH_BLOCK_SIZE) {
            return 1;
        } else if (fileLength % EACH_BLOCK_SIZE > 0) {
            return (int) (fileLength / EACH_BLOCK_SIZE) + 1;
        } else {
            return (int) (fileLength / EACH_BLOCK_SIZE);
        }
    }
}
