/*
 * Starts the system accessibility settings screen; the calling activity's onActivityResult later
 * receives the given request code.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens system settings screens for a result.
 */
public class SettingsLauncher {

    public static void openAccessibilitySettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }
}
