package app.core;

import android.app.Activity;
import android.os.Build;

import com.ixvidex.security.R;

/**
 * Gives a screen the app's theme colour in the status bar.
 */
public class ThemeApplier {

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.blue_main));
        }
    }
}
