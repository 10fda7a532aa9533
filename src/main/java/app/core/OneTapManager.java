package app.core;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * The one-tap boost: stops the background apps without a screen and tells the result in a toast.
 */
public class OneTapManager {
    private static OneTapManager sInstance;

    public static synchronized OneTapManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneTapManager();
        }
        return sInstance;
    }

    public void boost(Context context, String from) {
        ActivityTracker.getInstance().trackEvent("one_tap_boost", from);
        List<ProcessInfo> apps = ProcessInfo.getRunningApps(context);
        long freed = 0;
        for (ProcessInfo app : apps) {
            freed += app.stop(context);
        }
        recordBoost(apps.size());
        String text = apps.isEmpty() ? context.getString(R.string.one_tap_none)
                : context.getString(R.string.one_tap_done, apps.size(), DeviceUtils.formatSize(freed));
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Records a phone boost that stopped count apps (the home gates and BoostStats read it). */
    public static void recordBoost(int count) {
        long now = System.currentTimeMillis();
        AppPreferences.getInstance().putLong("PHONE_BOOST_LAST_TIME", now);
        AppPreferences.getInstance().putInt("PHONE_BOOST_RESULT", count);
        AppPreferences.getInstance().putLong("PHONE_BOOST_RESULT_TIME", now);
    }
}
