package app.core;

import android.content.Context;

import org.nt.notifylib.NotificationCollector;

/**
 * Empties the notification cleaner: the captured list and the stored history.
 */
public class CleanHelper {
    public static void cleanAll(Context context) {
        NotificationCollector.getInstance(context).cleanAll();
    }
}
