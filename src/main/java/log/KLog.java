/*
 * Writes an object to the debug log.
 */
package log;

import android.util.Log;

public class KLog {
    public void log(Object o) {
        Log.d("KLog", String.valueOf(o));
    }
}
