/*
 * Queues tip toasts and shows them on the main thread, and posts and cancels notifications. addTip
 * gives each tip an uptime due time and posts one run for that time; each run shows the due tip of
 * highest priority, so tips can appear in a different order from the one they were added in.
 * sendPush wraps a tip text in a callback that limits it to once a day through the "push"
 * preferences, which also hold the package-to-notification-id records. The static notification
 * methods share getNotificationManager, which creates the channel if it is missing.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.JunkCleanActivity;
import com.obvivik.fast.cleaner.act.PhoneBoostActivity;
import com.obvivik.fast.cleaner.rv.FlashLightReceiver;
import com.obvivik.fast.cleaner.svc.BackgroudWorkService;

import dr.security.drlibrary.push.PushConstants;

/**
 * Tips shown as toasts (by delay, then priority), the records of the notifications posted about
 * apps, and the persistent notification's switch.
 */
public class PushManager {
    /**
     * Channel for every notification built here; getNotificationManager creates it on Android 8
     * and later.
     */
    public static final String CHANNEL_ID = "push";
    /**
     * Fixed id of the persistent notification, so each showPersistNotify replaces the previous one
     * and cancelPersistNotify removes it; also the base for its PendingIntent request codes.
     */
    public static final int PERSIST_NOTIFY_ID = 1;

    private static PushManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Main-looper handler, so showNextTip and its toast run on the main thread whatever thread
     * called addTip.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending tips; every read and write happens inside synchronized (mTips).
     */
    private final List<Tip> mTips = new ArrayList<>();

    private static class Tip {
        final TipCallback callback;
        /**
         * Due time on the SystemClock.uptimeMillis() clock that Handler.postAtTime uses, which
         * doesn't advance in deep sleep.
         */
        final long time;

        Tip(TipCallback callback, long time) {
            this.callback = callback;
            this.time = time;
        }
    }

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /** Queues a tip; it shows once its delay has passed, before the due tips of lower priority. */
    public void addTip(PushConstants.TipType type, TipCallback callback) {
        // Disabled tips are dropped at once, never queued.
        if (!callback.isEnabled()) {
            return;
        }
        // Negative delays count as 0; e.g. delay 3000 at uptime 10000 gives a due time of 13000.
        Tip tip = new Tip(callback, SystemClock.uptimeMillis() + Math.max(0, callback.getDelay()));
        synchronized (mTips) {
            mTips.add(tip);
        }
        // One run per tip; a run shows whichever due tip wins, not necessarily this one, and a tip
        // left behind waits for a later run.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                showNextTip();
            }
        }, tip.time);
    }

    private void showNextTip() {
        Tip next = null;
        long now = SystemClock.uptimeMillis();
        synchronized (mTips) {
            for (Tip tip : mTips) {
                // Only due tips compete; the strict > keeps the earlier-queued tip when priorities
                // are equal.
                if (tip.time <= now && (next == null || tip.callback.getPriority() > next.callback.getPriority())) {
                    next = tip;
                }
            }
            // With no due tip, next is null and remove(null) leaves the list unchanged.
            mTips.remove(next);
        }
        if (next != null) {
            Toast.makeText(mContext, next.callback.getContent(), Toast.LENGTH_LONG).show();
            // Runs after the toast is shown; sendPush's callback records the day here.
            next.callback.onShown();
        }
    }

    /** Sends the tip named by key, at most once a day. */
    public void sendPush(PushConstants.TipType type, final String key) {
        // Local calendar day as an eight-digit yyyyMMdd string; matching it against the stored one
        // allows one send per key per day.
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(mPrefs.getString("sent_" + key, null))) {
            return;
        }
        // No text from either the config or the resources means nothing is queued and nothing is
        // recorded.
        final String content = getTipContent(key);
        if (content == null) {
            return;
        }
        addTip(type, new TipCallback() {
            @Override
            public void onShown() {
                // The day is saved only when the toast appears, so a tip that is queued but not
                // yet shown doesn't count as sent.
                mPrefs.edit().putString("sent_" + key, today).apply();
            }

            @Override
            public int getDelay() {
                return 0;
            }

            @Override
            public int getPriority() {
                // Delay 0 and priority 0: due at once, but shown after any other due tip with a
                // higher priority.
                return 0;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getContent() {
                return content;
            }
        });
    }

    /** The config's text for the key, else the built-in one: the string named like the key. */
    private String getTipContent(String key) {
        PushConfig.NotifyItem item = ConfigCenter.getInstance(mContext).getPushConfig().getNotifyItem(key);
        if (item != null && item.content != null) {
            return item.content;
        }
        // Resource fallback: the key is lower-cased with Locale.US, e.g. JUNK_CLEAN looks up the
        // string junk_clean; an id of 0 means no such string and gives null.
        int id = mContext.getResources().getIdentifier(key.toLowerCase(Locale.US), "string", mContext.getPackageName());
        return id == 0 ? null : mContext.getString(id);
    }

    /** Remembers the notification posted about an app, so that removing the app cancels it. */
    public void recordNotification(String pkg, int id) {
        // One record per package: a later id for the same package overwrites the earlier one.
        mPrefs.edit().putInt("record_" + pkg, id).apply();
    }

    public void removeRecord(String pkg) {
        // -1 marks a missing record; then nothing is cancelled or removed.
        int id = mPrefs.getInt("record_" + pkg, -1);
        if (id != -1) {
            getNotificationManager(mContext).cancel(id);
            mPrefs.edit().remove("record_" + pkg).apply();
        }
    }

    public static boolean isPersistNotifyEnabled(Context context) {
        return ConfigCenter.getInstance(context).getPushConfig().switches.persistNotify;
    }

    /** Posts (or updates) the persistent notification with its tools; the torch tool shows its state. */
    public static void showPersistNotify(Context context, boolean torchOn) {
        Intent home = new Intent(context, CleanMainActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.persistPush)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent flash = new Intent(context, FlashLightReceiver.class).setAction(BackgroudWorkService.ACTION_FLASH_LIGHT);
        // Boost and clean copy the home intent, extras and flags included, and change only the
        // target class.
        Intent boost = new Intent(home).setClass(context, PhoneBoostActivity.class);
        Intent clean = new Intent(home).setClass(context, JunkCleanActivity.class);
        // setOngoing keeps the notification from being swiped away. FLAG_UPDATE_CURRENT refreshes
        // the extras of a matching PendingIntent. The torch action's icon shows the current state,
        // and its label offers the opposite: torchOn true gives the on icon with the flash-off
        // text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.persist_notify)
                .setContentTitle(context.getString(R.string.persist_notify_title))
                .setContentText(context.getString(R.string.persist_notify_text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, PERSIST_NOTIFY_ID, home, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(torchOn ? R.drawable.persist_flash_on : R.drawable.persist_flash_off,
                        context.getString(torchOn ? R.string.persist_flash_off : R.string.persist_flash_on),
                        PendingIntent.getBroadcast(context, PERSIST_NOTIFY_ID, flash, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.persist_boost, context.getString(R.string.persist_boost),
                        PendingIntent.getActivity(context, PERSIST_NOTIFY_ID + 1, boost, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.persist_clean, context.getString(R.string.persist_clean),
                        PendingIntent.getActivity(context, PERSIST_NOTIFY_ID + 2, clean, PendingIntent.FLAG_UPDATE_CURRENT));
        getNotificationManager(context).notify(PERSIST_NOTIFY_ID, builder.build());
    }

    public static void cancelPersistNotify(Context context) {
        getNotificationManager(context).cancel(PERSIST_NOTIFY_ID);
    }

    /** The notification manager, with the app's channel made on API 26 and later. */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the channel only when it is missing; before Android 8 there are no channels and
        // this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }
}
