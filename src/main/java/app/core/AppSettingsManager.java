package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Which apps' notifications the cleaner intercepts: every installed user app except this one,
 * less the apps the user unticked in the cleaner's settings.
 */
public class AppSettingsManager {
    private static final String KEY_ALLOWED = "notify_cleaner_allowed_packages";
    private static final AppSettingsManager sInstance = new AppSettingsManager();

    public static AppSettingsManager getInstance() {
        return sInstance;
    }

    public boolean isInterceptPackage(Context context, String packageName) {
        return isUserApp(context, packageName) && !getAllowed(context).contains(packageName);
    }

    public void addInterceptPackage(Context context, String packageName) {
        Set<String> allowed = getAllowed(context);
        allowed.remove(packageName);
        saveAllowed(context, allowed);
    }

    public void removeInterceptPackage(Context context, String packageName) {
        Set<String> allowed = getAllowed(context);
        allowed.add(packageName);
        saveAllowed(context, allowed);
    }

    /** A newly installed app starts out intercepted. */
    public void onPackageAdded(Context context, String packageName) {
        addInterceptPackage(context, packageName);
    }

    /** An installed app that is not a system app and not this app. */
    public static boolean isUserApp(Context context, String packageName) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Set<String> getAllowed(Context context) {
        return new HashSet<>(PrefsUtil.get(context).getStringSet(KEY_ALLOWED, new HashSet<String>()));
    }

    private void saveAllowed(Context context, Set<String> allowed) {
        PrefsUtil.get(context).edit().putStringSet(KEY_ALLOWED, allowed).apply();
    }
}
