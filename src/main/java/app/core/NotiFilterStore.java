package app.core;

import android.content.pm.PackageInfo;

import com.lorbevik.applock.entity.AppInfo;
import com.obvivik.fast.cleaner.MyApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The apps filtered out of the message locker: those not in its locked list. Adding an app here
 * unlocks its messages, removing it locks them.
 */
public class NotiFilterStore {
    private static NotiFilterStore sInstance;

    public static synchronized NotiFilterStore getInstance() {
        if (sInstance == null) {
            sInstance = new NotiFilterStore();
        }
        return sInstance;
    }

    public boolean isSelected(String pkg) {
        return !AppInfoManager.getInstance().isMsgLocked(pkg);
    }

    public void add(String pkg) {
        setLocked(pkg, false);
    }

    public void remove(String pkg) {
        setLocked(pkg, true);
    }

    private void setLocked(String pkg, boolean locked) {
        AppInfo app = AppInfoManager.getInstance().getAllApps().get(pkg);
        if (app != null) {
            app.setMsgLock(locked);
            AppInfoManager.getInstance().updateAppInfo(app);
        }
    }

    /** Every installed package whose messages are not locked, launcher entry or not. */
    public Set<String> getPackages() {
        Set<String> pkgs = new HashSet<>();
        for (PackageInfo pi : MyApp.getContext().getPackageManager().getInstalledPackages(0)) {
            if (!AppInfoManager.getInstance().isMsgLocked(pi.packageName)) {
                pkgs.add(pi.packageName);
            }
        }
        return pkgs;
    }
}
