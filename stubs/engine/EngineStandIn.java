/*
 * Stand-in for the streaming engine of the play screens (a renderer and device link that this
 * build does not have). It shows no picture: it reads the notify events of a run from its input,
 * one a line as "event value [message]", and reports each to the listener that the screen started
 * it with; it keeps what the screen tells it (orientation, pushed messages, keys, camera, microphone
 * and how many bytes of recorded audio it was handed).
 */
package engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import third.activity.PlayEngine;
import third.bean.PushMsgCameraInfoBean;

public class EngineStandIn implements PlayEngine {
    private final InputStream input;
    private Thread reader;
    private volatile Listener listener;

    public volatile String device;
    public volatile int orientation = -1;
    public final List<Integer> messages = new ArrayList<>();
    public final List<Integer> keys = new ArrayList<>();
    public volatile PushMsgCameraInfoBean camera;
    public volatile boolean microphone;
    public volatile long audioBytes;

    public EngineStandIn(InputStream input) {
        this.input = input;
    }

    @Override
    public synchronized void start(String serverSn, Listener l) {
        device = serverSn;
        listener = l;
        if (reader != null) return;
        reader = new Thread(this::read, "engine-stand-in");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] part = line.trim().split(" ", 3);
                if (part.length < 2) continue;
                byte[] message = (part.length > 2 ? part[2] : "").getBytes(StandardCharsets.UTF_8);
                Listener l = listener;
                if (l != null) l.onNotify(Integer.parseInt(part[0]), Integer.parseInt(part[1]), ByteBuffer.wrap(message));
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void stop() {
        listener = null;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public synchronized void pushMessage(int value) {
        messages.add(value);
    }

    @Override
    public synchronized void sendKey(int keyCode) {
        keys.add(keyCode);
    }

    @Override
    public void startCamera(PushMsgCameraInfoBean info) {
        camera = info;
    }

    @Override
    public void stopCamera() {
        camera = null;
    }

    @Override
    public void startAudio() {
        microphone = true;
    }

    @Override
    public void pushAudio(byte[] pcm, int length) {
        if (microphone) audioBytes += length;
    }

    @Override
    public void stopAudio() {
        microphone = false;
    }
}
