/*
 * Reads this app's own package info from the package manager on every call, with no caching.
 * Instances keep only the application context, and getInstance builds a new one each time; the
 * static methods take any context. A not-found result for the app's own package is rethrown as
 * IllegalStateException.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, label and install time.
 */
public class AppVersionUtil {
    private final Context mContext;

    private AppVersionUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AppVersionUtil getInstance(Context context) {
        return new AppVersionUtil(context);
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getVersionCode() {
        return info(mContext).versionCode;
    }

    public String getAppLabel() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        return info(context).versionName;
    }

    public static long getInstallTimeSeconds(Context context) {
        // Milliseconds are cut to whole seconds, rounded down: 5999 ms gives 5.
        return info(context).firstInstallTime / 1000L;
    }
}
