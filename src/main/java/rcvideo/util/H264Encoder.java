/*
 * Encodes raw video frames to H.264 with a MediaCodec and passes the encoded packets to a
 * ConnectServer channel. Two queues join three stages: raw frames wait in rawFrameQueue, a single
 * encode thread feeds them to the codec and pushes its output into encodedQueue, and a send thread
 * drains that queue through sendDataVirVi. The constructor configures and starts the codec,
 * startEncodeThread and startSendThread then launch the two stages, and stop ends both loops and
 * releases the codec.
 */
package rcvideo.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.velnero.cloud.basevideo.connect.ConnectServer;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class H264Encoder {
    private MediaCodec codec;
    /**
     * Latest codec-config packet from the encoder, kept so it can be placed in front of each key
     * frame.
     */
    public byte[] configData;
    public Object lock;
    public ExecutorService encodeExecutor;
    public ExecutorService sendExecutor;
    public int frameRate;
    /**
     * Zero makes dequeueOutputBuffer return at once instead of waiting for output.
     */
    private int outputTimeout = 0;
    public int channelId;

    /**
     * Volatile, as is running, so the loops see the false written by stop from another thread.
     */
    private volatile boolean sending;
    public volatile boolean running = false;

    /**
     * Input color format that the started encoder reports after configure; it stays 0 if neither
     * encoder starts.
     */
    public int colorFormat = 0;
    /**
     * These capacities are read when the constructor builds the queues, so changing them affects
     * only encoders created afterwards.
     */
    public static int rawQueueCapacity = 10;
    public static int encodedQueueCapacity = 10;
    public ArrayBlockingQueue<byte[]> rawFrameQueue;
    public ArrayBlockingQueue<EncodedFrame> encodedQueue;

    public ConnectServer connectServer;


    public H264Encoder(int width, int height, int fps,
                       Context ctx, ConnectServer connectServer) {
        Semaphore semaphore = new Semaphore(0);
        lock = new Object();
        frameRate = fps;
        sending = true;
        rawFrameQueue = new ArrayBlockingQueue<>(rawQueueCapacity);
        encodedQueue = new ArrayBlockingQueue<>(encodedQueueCapacity);
        this.connectServer = connectServer;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000); //高清
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate); // 帧率
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1000); // 关键帧间隔时间 单位s
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
        // CBR和VBR 根据效果选择 平板这些都选VBR
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // A non-standard key given as a plain string, alongside the frame rate already set through
        // KEY_FRAME_RATE.
        format.setInteger("max-fps-to-encoder", fps);
        try {
            // Tries the default AVC encoder first; any exception from create, configure or start
            // releases it and falls through to the software encoder below, and failures are printed.
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaFormat encoderFormat = codec.getInputFormat();
            colorFormat = encoderFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            try {
                // 回退到软件编码器
                codec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                MediaFormat encoderFormat = codec.getInputFormat();
                colorFormat = encoderFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }

    /**
     * Maps a frame count to microseconds at a fixed rate, e.g. frame 45 at 30 fps gives 45 *
     * 1000000 / 30 = 1500000 us. The multiply is done in long before the divide, and frameRate
     * must be nonzero or the division throws.
     */
    private final long computePresentationTimeUs(long frameIndex) {
        return frameIndex * 1000000 / frameRate;
    }

    public int getChannelId() {
        return channelId;
    }


    /**
     * Sends at most one packet per call: on an empty queue it returns without waiting, otherwise
     * it takes the head frame and passes its whole byte array to the current channel. On
     * interruption the interrupt flag is restored.
     */
    private void sendNextPacket() {
        try {
            if (encodedQueue.size() > 0) {
                //取出编好的H.264帧
                final EncodedFrame encodeFrame = encodedQueue.take();
                if (connectServer != null) {
                    connectServer.sendDataVirVi(getChannelId(), encodeFrame.data, encodeFrame.data.length);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * 开始编码线程
     */
    public void startEncodeThread() {
        encodeExecutor = Executors.newSingleThreadExecutor();
        encodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                running = true;
                long pts = 0;
                // Polls instead of blocking, so while idle the loop rechecks running at least
                // every 10 ms.
                while (running) {
                    byte[] input = rawFrameQueue.poll();
                    if (input == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                        continue;
                    }
                    // Holds the lock that stop takes, so the codec is not released while it is in use;
                    // a stop that came first is seen here and ends the loop.
                    synchronized (lock) {
                        if (!running) {
                            break;
                        }
                        try {
                            //编码
                            int inputBufferIndex = codec.dequeueInputBuffer(-1);
                            if (inputBufferIndex >= 0) {
                                long presentationTimeUs = computePresentationTimeUs(pts);
                                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                                inputBuffer.clear();
                                inputBuffer.put(input, 0, input.length);
                                codec.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTimeUs, 0);
                                // pts counts only frames actually queued, which keeps the timestamps
                                // evenly spaced.
                                pts++;
                            }
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, outputTimeout);
                            //循环取出编码输出，直到没有可用输出
                            while (outputBufferIndex >= 0) {
                                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                                byte[] outData = new byte[bufferInfo.size];
                                outputBuffer.get(outData);
                                // Flags are compared for equality, so a buffer whose flags combine
                                // several bits goes unchanged through the last branch.
                                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                    configData = new byte[bufferInfo.size];
                                    configData = outData;
                                    EncodedFrame qBufItem = new EncodedFrame();
                                    qBufItem.data = configData;
                                    // put blocks while the send queue holds 10 frames, which stalls
                                    // encoding until the sender catches up.
                                    encodedQueue.put(qBufItem);
                                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                                    // 关键帧前拼接配置数据
                                    byte[] keyframe = new byte[bufferInfo.size + configData.length];
                                    // Example: with 30 config bytes and a 5000-byte key frame, the
                                    // array is 5030 bytes, with config at 0..29 and the frame starting
                                    // at 30.
                                    System.arraycopy(configData, 0, keyframe, 0, configData.length);
                                    System.arraycopy(outData, 0, keyframe, configData.length, outData.length);

                                    EncodedFrame qBufItem = new EncodedFrame();
                                    qBufItem.data = keyframe;
                                    encodedQueue.put(qBufItem);
                                } else {
                                    EncodedFrame qBufItem = new EncodedFrame();
                                    qBufItem.data = outData;
                                    encodedQueue.put(qBufItem);
                                }
                                // Returns the buffer to the codec after copying; without this the
                                // encoder would run out of output buffers.
                                codec.releaseOutputBuffer(outputBufferIndex, false);
                                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, outputTimeout);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    public void startSendThread() {
        sendExecutor = Executors.newCachedThreadPool();
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions other than interruption end this loop by clearing sending.
                while (sending) {
                    try {
                        sendNextPacket();
                    } catch (Exception e) {
                        // 发送出错时结束发送线程
                        sending = false;
                    }
                }
            }
        });
    }

    /**
     * Clears both loop flags and stops and releases the codec under the lock that the encode loop
     * holds while it uses the codec, then interrupts the executor threads; exceptions, such as
     * those from calling stop before both threads were started, are printed and swallowed.
     */
    public void stop() {
        try {
            synchronized (lock) {
                running = false;
                sending = false;
                codec.stop();
                codec.release();
            }
            // 关闭线程池
            encodeExecutor.shutdownNow();
            sendExecutor.shutdownNow();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
