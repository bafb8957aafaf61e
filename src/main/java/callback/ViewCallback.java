/*
 * Decoder events reported to the screen that shows the video.
 */
package callback;

public interface ViewCallback {
    void initDecodeCallBack(boolean success);

    void onFirstFrameRendered();

    void onDecoderException();

    void decodeElapsedTime(int decodeTimeMs);
}
