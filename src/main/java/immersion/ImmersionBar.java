/*
 * Status bar settings of one activity, applied by init(): the full-screen flag, dark status bar
 * text and the status bar colour resource.
 */
package immersion;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The setters only record values. Nothing touches the window until init, which can be called again
 * to re-apply.
 */
public class ImmersionBar {
    private final Activity activity;
    private boolean fullScreen;
    private boolean darkFont;
    private int colorRes;

    /**
     * A null activity makes init return without doing anything.
     */
    ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void init() {
        if (activity == null) return;
        // This only adds the flag, so fullScreen(false) does not clear a flag that an earlier init
        // added.
        if (fullScreen) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A colorRes of 0 means no colour was chosen, and the window keeps its current status bar
        // colour.
        if (colorRes != 0) activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes, null));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared, and all other visibility bits are kept;
        // when the bit is set, the status bar shows dark text and icons.
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
