/*
 * Holds the bytes of one encoded H.264 packet between encoding and sending.
 */
package rcvideo.util;

public class EncodedFrame {
    public byte[] data;
}
