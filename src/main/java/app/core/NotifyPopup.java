/*
 * Turns a PopShow into a notification. show gives each notification a new id and keeps the PopShow
 * under that id in a static map. The tap and the button both send the same broadcast with that id
 * to ClickReceiver. ClickReceiver takes the PopShow out, cancels the notification and runs onShow.
 */
package app.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import dr.security.drlibrary.push.model.notify.BaseShow;

/**
 * Shows a PopShow's data as a notification; a tap on it or its button runs the PopShow's onShow.
 */
public class NotifyPopup extends BaseShow {
    private static final String ACTION_CLICK = "app.core.NotifyPopup.CLICK";
    private static final SparseArray<PopShow> sShown = new SparseArray<>();
    private static int sNextId = 2000;

    private final Context mContext;
    private final PopShow mPop;

    public NotifyPopup(Context context, PopShow pop) {
        mContext = context.getApplicationContext();
        mPop = pop;
        showData = pop.showData;
    }

    @Override
    public boolean show(Context context) {
        int id;
        synchronized (sShown) {
            // Ids count up from 2000 and double as the PendingIntent request code. Each
            // notification so gets its own PendingIntent, and FLAG_UPDATE_CURRENT can't overwrite
            // another one's id extra.
            id = sNextId++;
            sShown.put(id, mPop);
        }
        Intent intent = new Intent(mContext, ClickReceiver.class).setAction(ACTION_CLICK).putExtra("id", id);
        PendingIntent click = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, PushManager.CHANNEL_ID)
                .setSmallIcon(showData.iconRes)
                .setContentTitle(showData.title)
                .setContentText(showData.content)
                .setContentIntent(click)
                .addAction(0, showData.buttonText, click)
                .setAutoCancel(true);
        PushManager.getNotificationManager(mContext).notify(id, builder.build());
        return true;
    }

    /** The notification's tap and button. */
    public static class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is -1 when the extra is missing, and as ids start at 2000 no entry has it, so
            // nothing runs.
            int id = intent.getIntExtra("id", -1);
            PopShow pop;
            synchronized (sShown) {
                pop = sShown.get(id);
                // Removed at once, so a second click on the same id finds null and runs nothing.
                sShown.remove(id);
            }
            PushManager.getNotificationManager(context).cancel(id);
            if (pop != null) {
                pop.onShow();
            }
        }
    }
}
