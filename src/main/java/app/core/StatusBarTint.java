/*
 * setTintColor paints the status bar only while tinting is enabled and on Android 5 or later;
 * setLightMode switches the icon colour without checking that switch.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours an activity's status bar (Android 5 and later), with dark icons in light mode
 * (Android 6 and later).
 */
public class StatusBarTint {
    private final Activity mActivity;
    private boolean mTintEnabled = true;

    public StatusBarTint(Activity activity) {
        mActivity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        mTintEnabled = enabled;
    }

    public void setTintColor(int color) {
        if (mTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // Translucent status must be cleared and the system bar backgrounds drawn, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void setLightMode(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = mActivity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light status bar bit changes; all other system UI flags keep their values.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
