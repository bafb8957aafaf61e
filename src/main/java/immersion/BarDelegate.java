/*
 * Keeps the ImmersionBar of one host (an activity, or an activity and its dialog) and re-applies
 * it when the host's configuration changes or it resumes.
 */
package immersion;

import android.app.Activity;
import android.content.res.Configuration;

public class BarDelegate {
    private ImmersionBar bar;

    public BarDelegate(Object host) {
        bar = new ImmersionBar(host instanceof Activity ? (Activity) host : null);
    }

    public BarDelegate(Activity activity, Object dialog) {
        this(activity);
    }

    public ImmersionBar get() {
        return bar;
    }

    public void onActivityCreated(Configuration configuration) {
        onConfigurationChanged(configuration);
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (bar != null) bar.init();
    }

    public void onResume() {
        if (bar != null) bar.init();
    }

    public void onDestroy() {
        bar = null;
    }
}
