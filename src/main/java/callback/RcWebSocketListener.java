/*
 * Events of the business websocket.
 */
package callback;

import java.nio.ByteBuffer;

public interface RcWebSocketListener {
    void webSocketOpen();

    void webSocketClose(int code, String reason);

    void webSocketResult(String message);

    void webSocketResultBytes(ByteBuffer bytes);

    void webSocketError(String error);
}
