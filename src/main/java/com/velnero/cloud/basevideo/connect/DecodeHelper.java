/*
 * Singleton that builds a hardware decoder for a SurfaceHolder from a codec code. It keeps the
 * decoder in its own static field, separate from the one ConnectManager feeds with frames.
 */
package com.velnero.cloud.basevideo.connect;

import android.view.SurfaceHolder;

import com.velnero.cloud.basevideo.interfaces.DecoderType;

import decoder.DecoderFactory;
import decoder.VideoDecoder;

public class DecodeHelper {

    public static final int CONN_H264 = 1;
    public static final int CONN_H265 = 2;

    private static DecodeHelper mInstance;

    private static VideoDecoder ruichiVideoDecoder;

    private DecodeHelper() {

    }

    public static DecodeHelper getInstance() {
        if (mInstance == null) {
            synchronized (DecodeHelper.class) {
                if (mInstance == null) {
                    mInstance = new DecodeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Code 2 selects HardH265 and code 1 selects HardH264, both with no view callback; any other
     * code keeps whatever decoder the field already holds. The holder is always set up at a fixed
     * 720 by 1080 size rather than the stream's own size.
     */
    public void initMediaCodec(SurfaceHolder surfaceHolder, int codecType) {
        if (codecType == DecodeHelper.CONN_H265) {
            ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(null, DecoderType.HardH265);
        } else if (codecType == DecodeHelper.CONN_H264) {
            ruichiVideoDecoder = DecoderFactory.getInstance().createDecoder(null, DecoderType.HardH264);
        }
        ruichiVideoDecoder.initHolder(surfaceHolder,720,1080);
    }
}
