/*
 * Queues popups and shows them on the main thread, but only while the screen is on. Each public
 * method posts its work to a main-looper handler, so the queue, the screen flag and the checkers
 * are only touched on that thread. The screen state starts from PowerManager and then follows
 * onScreenOn and onScreenOff. Screen-on first shows what has waited and then runs the popup
 * checkers, while an app scan runs the checkers alone.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.ixvidex.security.pop.checker.BasePopChecker;
import com.ixvidex.security.pop.checker.BatteryPopChecker;

import java.util.ArrayList;
import java.util.List;

import dr.security.drlibrary.push.model.notify.BaseShow;

/**
 * Shows the queued popups on the main thread; while the screen is off they wait until it comes on.
 * Screen on and a scanned install run the popup checks.
 */
public class NotifyManager {
    private static NotifyManager sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BaseShow> mQueue = new ArrayList<>();
    private final List<BasePopChecker> mCheckers = new ArrayList<>();
    private boolean mScreenOn;

    private NotifyManager(Context context) {
        // The application context, as the singleton outlives whatever activity first asks for it.
        mContext = context.getApplicationContext();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive from API 20 on, isScreenOn below it.
        mScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
        mCheckers.add(new BatteryPopChecker(mContext));
    }

    public static synchronized NotifyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotifyManager(context);
        }
        return sInstance;
    }

    public void enqueue(final BaseShow show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mQueue.add(show);
                showQueued();
            }
        });
    }

    public void onScreenOn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScreenOn = true;
                showQueued();
                runCheckers();
            }
        });
    }

    public void onScreenOff() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScreenOn = false;
            }
        });
    }

    /** A newly installed app has been scanned: a moment to run the popup checks. */
    public void onAppScanned(String pkg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runCheckers();
            }
        });
    }

    private void runCheckers() {
        for (BasePopChecker checker : mCheckers) {
            checker.run();
        }
    }

    private void showQueued() {
        // Shows in arrival order; with the screen off nothing is shown and the items stay queued
        // for the next onScreenOn.
        while (mScreenOn && !mQueue.isEmpty()) {
            BaseShow show = mQueue.remove(0);
            // A PopShow is wrapped in a DialogPopup rather than shown by itself.
            if (show instanceof PopShow) {
                new DialogPopup(mContext, (PopShow) show).show(mContext);
            } else {
                show.show(mContext);
            }
        }
    }
}
