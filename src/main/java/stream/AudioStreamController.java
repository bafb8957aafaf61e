/*
 * Sends the phone's microphone to the cloud device: records PCM on a thread, encodes it with the
 * native AAC encoder and sends each encoded block on the connection handle.
 */
package stream;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velnero.cloud.basevideo.connect.ConnectServer;

import audio.ConnectController;

public class AudioStreamController {
    private final ConnectController controller;
    private final ConnectServer server;
    private int handle;
    private volatile boolean running;
    private Thread thread;

    public AudioStreamController(ConnectController controller, ConnectServer server) {
        this.controller = controller;
        this.server = server;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    /** Starts recording at the sample rate with one or two channels; volume is the device's. */
    @SuppressLint("MissingPermission")
    public synchronized void start(int sampleRate, int volume, int channels) {
        if (running || server == null) return;
        int rate = sampleRate > 0 ? sampleRate : 44100;
        int config = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = Math.max(AudioRecord.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, config, AudioFormat.ENCODING_PCM_16BIT, size);
        running = true;
        thread = new Thread(() -> {
            byte[] pcm = new byte[size];
            try {
                record.startRecording();
                while (running) {
                    int n = record.read(pcm, 0, pcm.length);
                    if (n <= 0) continue;
                    byte[] aac = server.encodecAppendAudio(pcm, n);
                    if (aac != null && aac.length > 0) server.sendDataVirAu(handle, aac, aac.length);
                }
            } catch (RuntimeException ignored) {
            } finally {
                record.release();
            }
        }, "audio-stream");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (server != null) server.releaseAacEncode();
    }
}
