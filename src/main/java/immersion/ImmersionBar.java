/*
 * Status bar settings of one activity, applied by G(): s the full-screen flag, b0 dark status
 * bar text, Z the status bar colour resource.
 */
package immersion;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean fullScreen;
    private boolean darkFont;
    private int colorRes;

    ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar f0(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar s(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar b0(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar Z(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void G() {
        if (activity == null) return;
        if (fullScreen) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (colorRes != 0) activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes, null));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
