/*
 * Receives decoded frames as images.
 */
package decoder;

import android.media.Image;

public interface DecoderImageObserver {
    void onFrame(Image image);
}
