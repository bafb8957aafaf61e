/*
 * Declares callbacks for receiving raw channel data, network and decode statistics, jitter delay,
 * rendered frame rate, video dimensions with a decode type, per-channel audio or video stream
 * statistics, and PCM audio with its format.
 */
package com.velnero.cloud.basevideo.interfaces;

/**
 * Every method returns void, so an implementation hands nothing back to the caller.
 * channelTransferData carries a separate length, so only that many bytes of data are meant as
 * payload. screenCallback's type is a plain int rather than a DecoderType value.
 */
public interface VideoCallBackListener {

    /**
     * 渠道传输数据回调接口
     * @param channelId 渠道id
     * @param data 数据
     * @param length 数据长度
     */
    void channelTransferData(int channelId, byte[] data, int length);

    /**
     * 数据接收统计回调接口
     * @param rebuff 卡顿次数
     * @param rebuffTimeMs 卡顿毫秒
     * @param bitrateKbps 当前码率
     * @param droppedFrames 丢帧
     * @param decodeMs 解码时间
     * @param firstFrameMs 首帧时间
     * @param firstFrameWidth 首帧宽
     * @param firstFrameHeight 首帧高
     */
    void netReport(int rebuff, int rebuffTimeMs, int bitrateKbps, int droppedFrames, int decodeMs, int firstFrameMs, int firstFrameWidth, int firstFrameHeight);

    /**
     * 数据抖动变化
     * @param delayMs 抖动延迟 ms
     */
    void jitterDelayMs(int delayMs);


    /**
     * 解码器端渲染后的当前视频帧统计信息回调接口
     * @param fps 视频帧率
     */
    void statsCallback(int fps);

    /**
     * 视频格式回调接口
     * @param w 视频格式宽
     * @param h 视频格式高
     * @param type 解码类型
     */
    void screenCallback(int w, int h,int type);

    /**
     * 音视频统计回调接口
     * @param svrAddr 服务器地址
     * @param channelIndex 渠道索引
     * @param isAudioOrVideo 0音频 1视频
     * @param packetResync 丢包率
     * @param kbps bitrate
     * @param fps fps
     */
    void virAudioOrVideo(int svrAddr, int channelIndex, int isAudioOrVideo, int packetResync, int kbps, int fps);

    /**
     * 音频PCM数据
     * @param channelIndex 渠道索引
     * @param sampleRate 音频采样率
     * @param sampleBit 采样位
     * @param numberChannels 声道数
     * @param bytePcm pcm数据
     */
    void audioCallback(int channelIndex, int sampleRate, int sampleBit, int numberChannels, byte[] bytePcm);

}
