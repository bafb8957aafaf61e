/*
 * Shows one short toast at a time on the main thread.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velnero.cloud.basevideo.touch.util.ShareData;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    /**
     * Posted to the main looper, so it can be called from any thread. The last toast is cancelled
     * first, so only the newest message shows.
     */
    public static void show(String msg) {
        handler.post(() -> {
            cancel();
            toast = Toast.makeText(ShareData.sAppContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    /**
     * Does nothing when no toast is held.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
