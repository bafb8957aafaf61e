/*
 * Reads content behind a Uri, opened read-only through the ContentResolver, in 8192-byte blocks
 * and sends each one as a range frame on a Connection. open keeps the descriptor and a
 * FileInputStream on it, counts blocks and picks the starting block from a byte offset, returning
 * false after logging any failure. sendFrom sends end command -69 when the current block equals
 * the total, otherwise streams the rest, and on an exception it sends command -52; either way it
 * closes stream and descriptor.
 */
package app.filetransfer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.connection.Connection;
import app.logging.Loggers;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 按 8192 字节分块读取 Uri 指向的文件并逐块发送
 */
public class UriFileBlockReader {
    public static final int EACH_BLOCK_SIZE = 8192;
    public Uri uri;
    public ParcelFileDescriptor descriptor;
    public FileInputStream inputStream;
    public String fileName;
    public int blockCount;
    public int currentBlock = 0;
    public byte fileType;
    public long bytesRead;

    public boolean open(Context context, Uri uri, String fileName, byte fileType) {
        return open(context, uri, fileName, fileType, 0);
    }

    public boolean open(Context context, Uri uri, String fileName, byte fileType, long readFileStartPosition) {
        this.uri = uri;
        this.fileName = fileName;
        this.fileType = fileType;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            descriptor = contentResolver.openFileDescriptor(uri, "r");
            inputStream = new FileInputStream(descriptor.getFileDescriptor());
            long fileLength = inputStream.getChannel().size();
            // A 20000-byte offset gives block 2, the count of whole blocks before it.
            this.currentBlock = (int) (readFileStartPosition / EACH_BLOCK_SIZE);
            blockCount = countBlocks(fileLength);
            Loggers.toolsLogger.info("mFilePath = %s,mTotalBlocakNum = %d, mFile.length() = %d", uri, blockCount, fileLength);
            return true;
        } catch (Exception e) {
            Loggers.wsLogger.verbose("makeFile Exception : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public void sendFrom(long from, Connection connection) {
        try {
            Loggers.toolsLogger.debug("currentBlockNum seek size :" + (currentBlock * EACH_BLOCK_SIZE));
            // Reaching the total means nothing is left, so only the end frame goes out and the
            // name's ObjectCache entry is dropped.
            if (currentBlock == blockCount) {
                connection.sendBuffer(Packet.buildCommandFrame(-69, fileType, fileName));
                ObjectCache.getInstance().remove(fileName);
                return;
            }
            FileChannel mFileChannel = inputStream.getChannel();
            Loggers.wsLogger.info("mFileChannel size = %d", mFileChannel.size());
            // Moving the channel position moves the stream too, since a FileInputStream and its
            // channel share one file position.
            mFileChannel = mFileChannel.position(from);
            bytesRead = from;
            ByteBuffer buffer = ByteBuffer.allocate(EACH_BLOCK_SIZE);
            while (mFileChannel.read(buffer) != -1) {
                currentBlock++;
                // Counts capacity per read from the start offset, so once the total passes the size
                // the last block is trimmed to size minus the earlier total; a 9000-byte input
                // gives 8192 and then 9000 - 8192 = 808.
                bytesRead += buffer.array().length;
                buffer.flip();
                if (bytesRead > inputStream.getChannel().size()) {
                    //最后一块  bytesRead  减 buffer.array().length  得到上一次的长度
                    byte[] byteArrays = new byte[(int) (inputStream.getChannel().size() - (bytesRead - buffer.array().length))];
                    buffer.get(byteArrays);
                    buffer = ByteBuffer.wrap(byteArrays);
                }
                buffer.flip();

                Loggers.wsLogger.info("buffer length = %d", buffer.array().length);
                if (buffer.array().length >= 3) {
                    Loggers.wsLogger.debug("buffer data = " + buffer.array()[0] + " " + buffer.array()[1] + " " + buffer.array()[2]);
                }
                ByteBuffer byteBuffer = Packet.buildRangeFrame(fileName,
                        buffer.array(),
                        blockCount,
                        currentBlock,
                        fileType);
                connection.sendBuffer(byteBuffer);
                buffer.clear();
            }
            Loggers.wsLogger.debug("buffer length close ");
            mFileChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            connection.sendBuffer(Packet.buildCommandFrame(-52, fileType, fileName));
        } finally {
            // Closes stream, then descriptor, whether the end frame, the blocks or -52 went out.
            try {
                inputStream.close();
                descriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendAll(Connection connection) {
        sendFrom(0, connection);
    }

    public final int countBlocks(long fileLength) {
        // Empty and exactly 8192-byte inputs both give 1 block; larger sizes round up.
        if (fileLength <= EACH_BLOCK_SIZE) {
            return 1;
        } else if (fileLength % EACH_BLOCK_SIZE > 0) {
            return (int) (fileLength / EACH_BLOCK_SIZE) + 1;
        } else {
            return (int) (fileLength / EACH_BLOCK_SIZE);
        }
    }
}
