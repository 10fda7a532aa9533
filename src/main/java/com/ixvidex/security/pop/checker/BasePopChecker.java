package com.ixvidex.security.pop.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.core.PopShow;

/**
 * One popup check: when its key's interval has passed and check() finds something to show, the
 * popup is shown (as a dialog, or in its fake form) and the time is kept under the key.
 */
public abstract class BasePopChecker {
    public static class Keys {
        public static final String battery = "battery";
    }

    private static final long INTERVAL = 60 * 60 * 1000L;

    protected final Context mContext;

    public BasePopChecker(Context context) {
        mContext = context;
    }

    public abstract String getKey();

    /** The popup to show now, or null. */
    protected abstract PopShow check();

    public void run() {
        SharedPreferences prefs = mContext.getSharedPreferences("pop_checker", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(getKey(), 0L) < INTERVAL) {
            return;
        }
        PopShow pop = check();
        if (pop != null) {
            prefs.edit().putLong(getKey(), now).apply();
            // Without the right to draw over other apps, a dialog can't show: the fake form does.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext)) {
                pop.show(mContext);
            } else {
                pop.showFake(mContext);
            }
        }
    }
}
