package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Notification access (the notification listener the cleaner and the message locker need).
 */
public class PermissionChecker2 {
    public static final String ACTION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static boolean isPermissionGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Opens the system screen where the user grants notification access. */
    public static void requestPermission(Activity activity) {
        activity.startActivity(new Intent(ACTION_LISTENER_SETTINGS));
    }
}
