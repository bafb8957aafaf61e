/*
 * The business websocket of a device: control messages go out as JSON objects {"type", "data"};
 * what comes back reaches the listener. While open, it is the connection that FileSender uploads
 * files on.
 */
package com.velnero.cloud.basevideo.socket;

import com.alibaba.fastjson.JSON;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import app.connection.Connection;
import app.filetransfer.FileSender;
import callback.RcWebSocketListener;

public class WebSocketHelper implements Connection {
    private final WebSocketClient client;
    private RcWebSocketListener listener;

    public WebSocketHelper(String url) {
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                FileSender.getInstance().connectionParams.put(WebSocketHelper.this, new LinkedHashMap<>());
                if (listener != null) listener.webSocketOpen();
            }

            @Override
            public void onMessage(String message) {
                if (listener != null) listener.webSocketResult(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (listener != null) listener.webSocketResultBytes(bytes);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                FileSender.getInstance().connectionParams.remove(WebSocketHelper.this);
                if (listener != null) listener.webSocketClose(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                if (listener != null) listener.webSocketError(ex.getMessage());
            }
        };
    }

    public WebSocketClient getClient() {
        return client;
    }

    public void setWebSocketListener(RcWebSocketListener listener) {
        this.listener = listener;
    }

    public void connect() {
        client.connect();
    }

    public void release() {
        listener = null;
        client.close();
    }

    @Override
    public void sendBytes(byte[] data) {
        if (client.isOpen()) client.send(data);
    }

    @Override
    public void sendBuffer(ByteBuffer buffer) {
        if (client.isOpen()) client.send(buffer);
    }

    private void send(String type, Map<String, Object> data) {
        if (!client.isOpen()) return;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("data", data);
        client.send(JSON.toJSONString(map));
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** Presses the Android key code on the device. */
    public void sendKeyCode(String keyCode) {
        send("keyCode", data("keyCode", keyCode));
    }

    /** One touch of a pointer: action 0 down, 1 up, 2 move, at device coordinates. */
    public void sendTouchData(int id, int action, String x, String y, int pressure, int delay) {
        send("touch", data("id", id, "action", action, "x", x, "y", y, "pressure", pressure, "delay", delay));
    }

    public void setVolume(int volume) {
        send("setVolume", data("volume", volume));
    }

    /** Input method of the device: 1 the phone's own keyboard, 2 the device's. */
    public void setInputMethod(int type) {
        send("setInputMethod", data("type", type));
    }

    /** Puts the text on the device's clipboard. */
    public void sendCuttingData(String text) {
        send("cuttingData", data("text", text));
    }

    /** Asks for the device's screen size; the answer is a getPhoneSize message. */
    public void getPhoneSize() {
        send("getPhoneSize", data());
    }
}
