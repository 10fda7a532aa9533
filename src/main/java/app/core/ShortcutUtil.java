/*
 * hasShortcut scans the launcher's pinned shortcuts for one whose short label equals the given
 * label, and createShortcut asks the launcher to pin a new one through the support library.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Launcher shortcuts: asks the launcher to pin one.
 */
public class ShortcutUtil {

    /** Whether the launcher holds a shortcut of this app with the label (known from Android 8). */
    public static boolean hasShortcut(Context context, String label) {
        // Before Android 8 the pinned list can't be read, so the answer there is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                if (label.equals(String.valueOf(info.getShortLabel()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void createShortcut(Context context, Intent intent, int iconRes, String label) {
        // The label also serves as the shortcut id, so two shortcuts with the same label share one
        // id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, label)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        // The null callback means nothing reports whether the user accepted or the launcher
        // refused.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
