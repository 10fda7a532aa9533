package com.lorbevik.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorbevik.applock.mgr.PreferenceManager;
import com.obvivik.fast.cleaner.locker.act.LockActivity;

import app.core.AppInfoManager;

/**
 * The app lock's watcher: while the app lock is on, an app locked in the app locker that comes to
 * the foreground (usage events) is covered by the lock screen; so are Wi-Fi, Bluetooth and the
 * recent apps when their locks ask it. VERIFIED records an unlock; screen off ends them all.
 */
public class LockerService extends Service {
    public static final String ACTION_LOCK = "com.lorbevik.applock.ACTION_LOCK";
    public static final String ACTION_VERIFIED = "com.lorbevik.applock.ACTION_VERIFIED";
    public static final String ACTION_WIFI_LOCK = "com.lorbevik.applock.ACTION_WIFI_LOCK";
    public static final String ACTION_BLUETOOTH_LOCK = "com.lorbevik.applock.ACTION_BLUETOOTH_LOCK";
    public static final String ACTION_RECENT_APPS_LOCK = "com.lorbevik.applock.ACTION_RECENT_APPS_LOCK";
    public static final String ACTION_SYSTEM_DIALOG_CLOSED = "com.lorbevik.applock.ACTION_SYSTEM_DIALOG_CLOSED";
    /** The extra: what is locked or unlocked (a package, "WIFI", "BLUE_TEETH", "RECENT_APPS"). */
    public static final String EXTRA_TAG = "lock_tag";
    public static final String EXTRA_REBOOT = "extra_reboot";
    private static final long CHECK_INTERVAL = 500;
    private static boolean sRunning;

    private final Handler mHandler = new Handler();
    private String mForeground;
    private String mLockedTag;

    public static void start(Context context, String action, String extra) {
        context.startService(new Intent(context, LockerService.class).setAction(action).putExtra(EXTRA_TAG, extra));
    }

    public static boolean isRunning() {
        return sRunning;
    }

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
        mHandler.post(mCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        if (ACTION_WIFI_LOCK.equals(action)) {
            PreferenceManager.getInstance().setWifiDisabled(false);
            showLock(tag);
        } else if (ACTION_BLUETOOTH_LOCK.equals(action) || ACTION_RECENT_APPS_LOCK.equals(action)) {
            showLock(tag);
        } else if (ACTION_VERIFIED.equals(action)) {
            AppInfoManager.getInstance().addUnlocked(tag != null ? tag : mLockedTag);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The lock comes back for the app in front once the screen is on again.
            AppInfoManager.getInstance().clearUnlocked();
            mForeground = null;
        }
        return START_STICKY;
    }

    private void checkForeground() {
        if (!PreferenceManager.getInstance().isAppLockEnabled()) {
            return;
        }
        String pkg = foregroundPackage();
        if (pkg == null || pkg.equals(mForeground)) {
            return;
        }
        mForeground = pkg;
        if (AppInfoManager.getInstance().isAppLocked(pkg) && !AppInfoManager.getInstance().isUnlockedUntilScreenOff(pkg)) {
            showLock(pkg);
        }
    }

    /** The package of the last activity moved to the foreground in the last minute. */
    private String foregroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String pkg = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    private void showLock(String tag) {
        mLockedTag = tag;
        startActivity(new Intent(this, LockActivity.class).setAction(ACTION_LOCK).putExtra(EXTRA_TAG, tag)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
