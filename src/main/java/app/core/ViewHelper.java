package app.core;

import android.view.View;

/** Fits a full-screen overlay under the status bar. */
public class ViewHelper {
    public static void adjustView(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DeviceUtils.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
