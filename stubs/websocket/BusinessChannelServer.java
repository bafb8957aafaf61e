/*
 * Stand-in for the device's business websocket, for runs on this machine. It plays one device
 * with a 1080x1920 screen: it answers getPhoneSize, keeps the volume, input method and clipboard
 * that the client sets, and records every key, touch and file frame it receives. Run it with
 *   java -cp <Java-WebSocket and fastjson jars> stubs/websocket/BusinessChannelServer.java [port]
 */
package websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class BusinessChannelServer extends WebSocketServer {
    public final List<JSONObject> keys = new CopyOnWriteArrayList<>();
    public final List<JSONObject> touches = new CopyOnWriteArrayList<>();
    public final List<byte[]> fileFrames = new CopyOnWriteArrayList<>();
    public volatile int volume = -1;
    public volatile int inputMethod = 0;
    public volatile String clipboard = "";

    public BusinessChannelServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static void main(String[] args) {
        new BusinessChannelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8362).start();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("client " + handshake.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject msg = JSON.parseObject(message);
        JSONObject data = msg.getJSONObject("data");
        switch (msg.getString("type")) {
            case "keyCode": keys.add(data); break;
            case "touch": touches.add(data); break;
            case "setVolume": volume = data.getIntValue("volume"); break;
            case "setInputMethod": inputMethod = data.getIntValue("type"); break;
            case "cuttingData": clipboard = data.getString("text"); break;
            case "getPhoneSize":
                conn.send("{\"type\":\"getPhoneSize\",\"data\":{\"width\":1080,\"height\":1920,\"dpi\":480}}");
                break;
            default: System.out.println("message " + message);
        }
    }

    @Override
    public void onMessage(WebSocket conn, java.nio.ByteBuffer bytes) {
        byte[] frame = new byte[bytes.remaining()];
        bytes.get(frame);
        fileFrames.add(frame);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {}

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {}
}
