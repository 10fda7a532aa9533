/*
 * Converts between dp and pixels using the display density, with overloads that fall back to the
 * app-wide context.
 */
package app.core;

import android.content.Context;

import com.obvivik.fast.cleaner.MyApp;

public class DensityUtils {

    public static Context getAppContext() {
        return MyApp.getContext();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(getAppContext(), dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
