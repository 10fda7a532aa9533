package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.lorratec.lock.thirdLock.NotificationService;

/**
 * Runs when the user comes back from a system setting that the app's background work needs.
 */
public class BackgroundSettingJumper {
    private static final BackgroundSettingJumper sInstance = new BackgroundSettingJumper();

    public static BackgroundSettingJumper getInstance() {
        return sInstance;
    }

    /** Back from the notification-access screen: asks the system to connect the listener. */
    public void jumpBack(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(context, NotificationService.class));
        }
    }

    /** The message locker was turned on: its listener must run in the background. */
    public void enableBackground(Context context) {
        jumpBack(context);
    }

    /** Nothing to stop: the listener keeps serving the notification cleaner. */
    public void disableBackground(Context context) {
    }
}
