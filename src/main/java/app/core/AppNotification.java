/*
 * The subclass supplies the Intent; it is wrapped in one PendingIntent that serves both the tap
 * and the single action button. The info's id is both the notification id and the request code, so
 * a second show with the same id replaces the earlier notification.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.R;

/**
 * Posts a notification about an installed app, with its icon; a tap or the button opens the
 * subclass's action.
 */
public abstract class AppNotification {
    protected final AppNotifyInfo mInfo;

    protected AppNotification(AppNotifyInfo info) {
        mInfo = info;
    }

    protected abstract Intent getAction(Context context);

    public void show() {
        Context context = MyApp.getContext();
        Intent intent = getAction(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is added only from Android M up. FLAG_UPDATE_CURRENT makes a repeat with
        // the same id carry the new intent's extras.
        PendingIntent action = PendingIntent.getActivity(context, mInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushManager.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(mInfo.icon)
                .setContentTitle(mInfo.title)
                .setContentText(mInfo.appName + ": " + mInfo.content)
                .setContentIntent(action)
                .addAction(0, mInfo.button, action)
                .setAutoCancel(true);
        // Auto-cancel removes the notification after a tap on its body.
        PushManager.getNotificationManager(context).notify(mInfo.id, builder.build());
    }
}
