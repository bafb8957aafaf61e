/*
 * Asks for runtime permissions through a headless fragment and reports the answer.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionHelper {
    public interface Callback {
        void onResult(String[] permissions, boolean allGranted);
    }

    /**
     * If the permission is already granted, the callback runs at once with true and no fragment is
     * added. Otherwise the activity must be a FragmentActivity, or the cast throws.
     */
    public static void request(Activity activity, String permission, Callback callback) {
        String[] permissions = {permission};
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(permissions, true);
            return;
        }
        // The fragment has no view. It is committed with commitNow, so its onCreate runs and
        // starts the system request before this method returns.
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
    }

    public static class RequestFragment extends Fragment {
        /**
         * Both fields are set directly by request and are not saved, so a fragment the system
         * recreates has nulls and requests nothing.
         */
        Callback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code 1 is not checked when the result returns.
            if (permissions != null) requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // An empty results array, which the platform delivers when the request is interrupted,
            // counts as not granted. Otherwise every entry must be granted; for example, results
            // {0, -1} give false.
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            if (callback != null) callback.onResult(names, all);
            // After reporting, the fragment removes itself; commitAllowingStateLoss lets this run
            // even after the activity's state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
