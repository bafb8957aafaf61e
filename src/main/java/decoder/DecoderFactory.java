/*
 * Creates the video decoder for a DecoderType and tells which codecs this device decodes in
 * hardware.
 */
package decoder;

import android.media.MediaCodecList;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.velnero.cloud.basevideo.connect.ConnectManager;
import com.velnero.cloud.basevideo.interfaces.DecoderType;

import callback.ViewCallback;

public final class DecoderFactory {
    private static final DecoderFactory INSTANCE = new DecoderFactory();

    public static DecoderFactory getInstance() {
        return INSTANCE;
    }

    public VideoDecoder createDecoder(ViewCallback callback, DecoderType type) {
        String mime = type == DecoderType.HardH265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        return new VideoDecoder(callback, mime);
    }

    public boolean isH265HardDecoderSupported() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String t : info.getSupportedTypes()) {
                if (t.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) return true;
            }
        }
        return false;
    }

    /** The connect call's codec code: 2 for H.265 when it decodes in hardware, else 1 (H.264). */
    public byte optimalDecoder() {
        return (byte) (isH265HardDecoderSupported() ? ConnectManager.CONN_H265 : ConnectManager.CONN_H264);
    }
}
