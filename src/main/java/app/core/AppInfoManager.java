/*
 * Builds, once per process, a map of launchable apps keyed by package from the package manager and
 * keeps it in this singleton. Each app gets two lock flags, read from stored package sets. Every
 * change goes through updateAppInfo or saveLockedApps, which set flags on the kept AppInfo
 * objects. Then save rewrites both stored sets from the whole map, and splitLists refills the
 * message-locked and unlocked lists in place. The set of unlock tags lives only in memory, apart
 * from the map.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.obvivik.fast.cleaner.MyApp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The installed apps with their lock state: the app lock's locked apps, the message locker's
 * locked and unlocked lists (kept as the same list objects, so screens holding them see every
 * move) and the unlocks that last until the screen goes off.
 */
public class AppInfoManager {
    /**
     * Keys of the two stored package sets; save writes both sets whole every time, never just the
     * changed entry.
     */
    private static final String KEY_APP_LOCKED = "app_locked_pkgs";
    private static final String KEY_MSG_LOCKED = "msg_locked_pkgs";
    private static AppInfoManager sInstance;

    /**
     * Null until the first getAllApps call, which is the state needsModuleReload reports;
     * insertion order follows the launcher query.
     */
    private Map<String, AppInfo> mAllApps;
    /**
     * Filled only by splitLists and never replaced, so references handed out by the getters stay
     * valid across every save.
     */
    private final List<AppInfo> mLocked = new ArrayList<>();
    private final List<AppInfo> mUnlocked = new ArrayList<>();
    /**
     * Held only in memory, so a new process starts with no temporary unlocks.
     */
    private final Set<String> mUnlockedTags = new HashSet<>();

    public static synchronized AppInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfoManager();
        }
        return sInstance;
    }

    /** The launchable apps other than this one, by package. */
    public synchronized Map<String, AppInfo> getAllApps() {
        if (mAllApps == null) {
            Context context = MyApp.getContext();
            PackageManager pm = context.getPackageManager();
            Properties types = new Properties();
            try {
                // When the asset is missing or unreadable, the failure is logged and the load goes
                // on; getProperty then gives a null type for every app.
                InputStream in = context.getAssets().open("locker_apps.properties");
                try {
                    types.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Logger.log("AppInfoManager", "no app table: " + e);
            }
            Set<String> appLocked = PreferenceManager.getInstance().getStringSet(KEY_APP_LOCKED);
            Set<String> msgLocked = PreferenceManager.getInstance().getStringSet(KEY_MSG_LOCKED);
            Map<String, AppInfo> apps = new LinkedHashMap<>();
            // Only apps with a launcher activity are listed, so isAppLocked and isMsgLocked report
            // false for any other package.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
                String pkg = ri.activityInfo.packageName;
                // One package can expose several launcher activities; the first one seen supplies
                // the label and icon, and the later ones are skipped.
                if (pkg.equals(context.getPackageName()) || apps.containsKey(pkg)) {
                    continue;
                }
                boolean system = (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                AppInfo info = new AppInfo(pkg, String.valueOf(ri.loadLabel(pm)), ri.loadIcon(pm), system,
                        types.getProperty(pkg));
                // A stored package that is no longer installed gets no entry here, so the next
                // save drops it from the stored sets.
                info.setLocked(appLocked.contains(pkg));
                info.setMsgLock(msgLocked.contains(pkg));
                apps.put(pkg, info);
            }
            mAllApps = apps;
            // Builds the lists now, so the getters never hand them out before they match the map.
            splitLists();
        }
        return mAllApps;
    }

    /** Apps whose messages are locked. */
    public synchronized List<AppInfo> getLockedApps() {
        // Called for its side effect of loading on first use; the list returned is the live one
        // that later saves refill.
        getAllApps();
        return mLocked;
    }

    public synchronized List<AppInfo> getUnlockedApps() {
        getAllApps();
        return mUnlocked;
    }

    /** Takes over the lock states of a copy (or of the kept object itself) and stores them. */
    public synchronized void updateAppInfo(AppInfo info) {
        // The kept object is found by package, so a copy passed in works too. An unknown package
        // is ignored and nothing is saved.
        AppInfo app = getAllApps().get(info.getPkgName());
        if (app == null) {
            return;
        }
        // Both flags are copied, so a caller changing one flag must pass the current value of the
        // other as well.
        app.setLocked(info.isLocked());
        app.setMsgLock(info.isMsgLock());
        save();
    }

    public synchronized void addToLockList(AppInfo info) {
        // The flag is set on the caller's object before the copy, so a copy passed in is changed
        // too, even when its package is unknown.
        info.setMsgLock(true);
        updateAppInfo(info);
    }

    public synchronized void removeFromLockList(AppInfo info) {
        info.setMsgLock(false);
        updateAppInfo(info);
    }

    /** The given apps become the message locker's locked apps, all others unlocked. */
    public synchronized void saveLockedApps(List<AppInfo> list) {
        // Example: given [A, C] with a map of A, B and C, A and C become message-locked and B
        // unlocked. Listed packages not in the map are ignored, an empty list unlocks every app,
        // and app-lock flags stay as they are.
        Set<String> pkgs = new HashSet<>();
        for (AppInfo info : list) {
            pkgs.add(info.getPkgName());
        }
        for (AppInfo app : getAllApps().values()) {
            app.setMsgLock(pkgs.contains(app.getPkgName()));
        }
        save();
    }

    public synchronized boolean isAppLocked(String pkg) {
        AppInfo app = getAllApps().get(pkg);
        return app != null && app.isLocked();
    }

    public synchronized boolean isMsgLocked(String pkg) {
        AppInfo app = getAllApps().get(pkg);
        return app != null && app.isMsgLock();
    }

    private void save() {
        // Only reached from methods that loaded the map first, so mAllApps is not null here.
        Set<String> appLocked = new HashSet<>();
        Set<String> msgLocked = new HashSet<>();
        for (AppInfo app : mAllApps.values()) {
            if (app.isLocked()) {
                appLocked.add(app.getPkgName());
            }
            if (app.isMsgLock()) {
                msgLocked.add(app.getPkgName());
            }
        }
        PreferenceManager.getInstance().setStringSet(KEY_APP_LOCKED, appLocked);
        PreferenceManager.getInstance().setStringSet(KEY_MSG_LOCKED, msgLocked);
        // Refilling here lets screens holding the lists see the move.
        splitLists();
    }

    private void splitLists() {
        mLocked.clear();
        mUnlocked.clear();
        // Each app lands in exactly one list, chosen only by its message-lock flag; the app-lock
        // flag plays no part.
        for (AppInfo app : mAllApps.values()) {
            (app.isMsgLock() ? mLocked : mUnlocked).add(app);
        }
        AppInfoComparator comparator = new AppInfoComparator(true);
        Collections.sort(mLocked, comparator);
        Collections.sort(mUnlocked, comparator);
    }

    /** The app lock is on. */
    public boolean isLockerEnabled() {
        // Not synchronized and independent of the map: it reads the stored switch on every call.
        return PreferenceManager.getInstance().isAppLockEnabled();
    }

    /** The app list is not loaded yet (after a boot or a new start of the process). */
    public synchronized boolean needsModuleReload() {
        return mAllApps == null;
    }

    /** Records an unlock (an app's package, or "WIFI", "BLUE_TEETH", "RECENT_APPS"). */
    public synchronized void addUnlocked(String tag) {
        // Adding a tag that is already there keeps a single entry.
        mUnlockedTags.add(tag);
    }

    public synchronized void clearUnlocked() {
        mUnlockedTags.clear();
    }

    public synchronized boolean isUnlockedUntilScreenOff(String tag) {
        return mUnlockedTags.contains(tag);
    }
}
