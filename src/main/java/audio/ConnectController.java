/*
 * Owns the audio routing of a stream session: the AudioManager of the given context.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

public class ConnectController {
    public final AudioManager audioManager;

    public ConnectController(Context context) {
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
