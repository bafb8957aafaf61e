/*
 * A channel to the cloud phone that the file transfer writes its header and frames to.
 */
package app.connection;

import java.nio.ByteBuffer;

public interface Connection {
    void sendBytes(byte[] data);

    void sendBuffer(ByteBuffer buffer);
}
