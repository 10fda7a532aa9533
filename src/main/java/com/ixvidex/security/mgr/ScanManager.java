/*
 * A single ScanManager, built on the application context, runs each scan on AsyncExecutor. It
 * publishes results by swapping whole collections into volatile fields, so other threads read
 * either the old collection or the new one. Each run captures a number from mRun. Each report
 * posted to the main thread is dropped unless that number is still current and a listener is set,
 * which is how stopScan and a newer start silence an older run. Each stage is paced to at least
 * 800 ms. Only the level, problem count, scan time and watched notification ids are written to
 * SharedPreferences.
 */
package com.ixvidex.security.mgr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.event.ScanResultEvent;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.svc.BatteryOptimizeService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import app.core.AppPreferences;
import app.core.AppScanner;
import app.core.AsyncExecutor;
import app.core.BrowserData;
import app.core.DisplayUtils;
import app.core.EventBusManager;
import app.core.PushManager;
import app.core.SearchInfo;

/**
 * The app's scan engine. A scan runs off the main thread in three stages (viruses and risky apps,
 * privacy traces, junk files) and reports each step on the main thread to the listener. The
 * level of the last finished scan and its problem count are kept for home.
 */
public class ScanManager {
    private static final String PREFS = "scan_manager";
    /**
     * Minimum length of each stage on the uptimeMillis clock, enforced by pace().
     */
    private static final long MIN_STAGE_MS = 800;
    private static ScanManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ClipboardManager mClipboard;
    private IProcessStateChange mListener;
    /** Raised by every start and stop; a run whose number is no longer current stops reporting. */
    private volatile int mRun;
    /**
     * Set by setDeepScan and consumed by the next start(), which copies it to mDeepScan and then
     * resets it.
     */
    private boolean mDeepNext;
    /**
     * Whether the current or last run is deep; isDeepScan reads it from any thread.
     */
    private volatile boolean mDeepScan;

    /**
     * Keyed by threat name. When that name is already taken, the key is the threat name plus a
     * space and the package name, so one map can hold several apps with the same threat.
     */
    private volatile Map<String, AppInfo> mVirus = new LinkedHashMap<>();
    /**
     * Keyed by package name; an app found as a threat is never put here as well.
     */
    private volatile Map<String, AppInfo> mRisk = new LinkedHashMap<>();
    private volatile List<File> mVirusFiles = new ArrayList<>();
    /**
     * Privacy trace counts: history rows, searches, and 0 or 1 for clipboard text.
     */
    private volatile int mHistoryCount, mSearchCount, mClipboardCount;
    private volatile List<String> mJunkApps = new ArrayList<>();
    private volatile List<File> mJunkFiles = new ArrayList<>();
    private volatile long mJunkSize;

    private ScanManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized void create(Context context) {
        if (sInstance == null) {
            sInstance = new ScanManager(context);
        }
    }

    /**
     * Creates the instance from MyApp's context when create() was never called. create() is
     * synchronized and checks for null, so two racing callers still get one instance.
     */
    public static ScanManager getInstance() {
        if (sInstance == null) {
            create(MyApp.getContext());
        }
        return sInstance;
    }

    /** Starts a scan whose steps go to the listener set with setProcessStateListener. */
    public void prepareScan() {
        // With no listener, every report of this run is dropped until setProcessStateListener
        // installs one, because report() reads mListener when the report is delivered.
        mListener = null;
        start();
    }

    public void startScan(IProcessStateChange listener) {
        mListener = listener;
        start();
    }

    public void setProcessStateListener(IProcessStateChange listener) {
        mListener = listener;
    }

    /** Stops a running scan (its results so far are dropped); true also forgets the listener. */
    public void stopScan(boolean dropListener) {
        // This does not interrupt the worker. The worker sees the changed number at its next check
        // (before each package, before each cache folder, while pacing, or before storing) and
        // returns.
        mRun++;
        if (dropListener) {
            mListener = null;
        }
    }

    /** Makes the next scan a deep one: the whole external storage is searched. */
    public void setDeepScan(boolean deep) {
        mDeepNext = deep;
    }

    public boolean isDeepScan() {
        return mDeepScan;
    }

    private void start() {
        // Taken on the calling thread before the task is queued, so a stopScan called right after
        // start() already stops this run.
        final int run = ++mRun;
        mDeepScan = mDeepNext;
        mDeepNext = false;
        // The previous results are replaced before the task runs, so getters return empty results
        // until the new run fills them in.
        mVirus = new LinkedHashMap<>();
        mRisk = new LinkedHashMap<>();
        mVirusFiles = new ArrayList<>();
        mHistoryCount = mSearchCount = mClipboardCount = 0;
        mJunkApps = new ArrayList<>();
        mJunkFiles = new ArrayList<>();
        mJunkSize = 0;
        final boolean deep = mDeepScan;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scan(run, deep);
            }
        });
    }

    private void scan(final int run, boolean deep) {
        final long startTime = System.currentTimeMillis();
        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onStageChange(IProcessStateChange.StageType.START_VIRUSES);
            }
        });
        // Stage timing uses uptimeMillis, while startTime uses wall-clock time for the listener.
        long stageStart = SystemClock.uptimeMillis();
        AppScanner scanner = AppScanner.getInstance();
        Map<String, String> threats = scanner.loadThreats(mContext);
        Map<String, Integer> weights = scanner.loadWeights(mContext);
        final Map<String, AppInfo> virus = new LinkedHashMap<>();
        final Map<String, AppInfo> risk = new LinkedHashMap<>();
        List<PackageInfo> packages = AppScanner.getUserPackages(mContext);
        for (int i = 0; i < packages.size(); i++) {
            if (run != mRun) {
                return;
            }
            PackageInfo pi = packages.get(i);
            String threat = scanner.findThreat(threats, pi);
            if (threat != null) {
                // Example: threat X found in a.b is stored under X; found again in c.d, it is
                // stored under "X c.d".
                virus.put(virus.containsKey(threat) ? threat + " " + pi.packageName : threat, AppScanner.toAppInfo(mContext, pi));
                // A copy is published after each hit, so getVirusList already shows the apps found
                // so far when onScanUpdate arrives.
                mVirus = new LinkedHashMap<>(virus);
                report(run, new Report() {
                    @Override
                    public void to(IProcessStateChange listener) {
                        listener.onScanUpdate();
                    }
                });
            } else if (scanner.isRisky(pi, weights)) {
                risk.put(pi.packageName, AppScanner.toAppInfo(mContext, pi));
            }
            // This stage fills 0 to 40 percent: with 20 packages, the fifth gives 40 * 5 / 20 =
            // 10.
            progress(run, 40f * (i + 1) / packages.size());
        }
        // Only a deep scan walks the whole external storage for .apk files and checks each against
        // the threat list; otherwise mVirusFiles stays as the empty list set by start().
        if (deep) {
            List<File> files = new ArrayList<>();
            for (File apk : listFiles(Environment.getExternalStorageDirectory(), ".apk")) {
                if (scanner.findThreat(threats, apk) != null) {
                    files.add(apk);
                }
            }
            mVirusFiles = files;
        }
        // Published before pacing, so a run stopped during pace() leaves these in memory, but
        // makes no listener call and stores no level.
        mVirus = virus;
        mRisk = risk;
        if (!pace(run, stageStart)) {
            return;
        }
        // The listener gets copies, so it can keep or change the maps without touching the
        // worker's.
        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onVirusScanFinished(new LinkedHashMap<>(virus), new LinkedHashMap<>(risk), startTime);
            }
        });

        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onStageChange(IProcessStateChange.StageType.START_PRIVACY);
            }
        });
        stageStart = SystemClock.uptimeMillis();
        AppPreferences prefs = AppPreferences.getInstance();
        // Each trace is counted only when its preference is on. History is counted as the number
        // of entries getBookmarks returns.
        mHistoryCount = prefs.isWebHistory() ? BrowserData.getBookmarks(mContext).size() : 0;
        // The privacy stage fills 40 to 60 percent in three fixed steps.
        progress(run, 47);
        mSearchCount = prefs.isSearchHistory() ? BrowserData.getSearches(mContext).size() : 0;
        progress(run, 54);
        // The clipboard adds at most one trace, however much text it holds.
        mClipboardCount = prefs.isClipboardResidue() && hasClipText() ? 1 : 0;
        progress(run, 60);
        if (!pace(run, stageStart)) {
            return;
        }
        // Taken after pace() from the fields just set, so the listener sees the same total that
        // getIssueCount returns later.
        final int traces = getIssueCount();
        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onPrivacyScanFinished(traces);
            }
        });

        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onStageChange(IProcessStateChange.StageType.START_JUNK);
            }
        });
        stageStart = SystemClock.uptimeMillis();
        scanJunk(run, deep);
        if (!pace(run, stageStart)) {
            return;
        }
        final long size = mJunkSize;
        // Stored on the main thread, so that a scan stopped before its end reached the screen leaves no result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (run != mRun) {
                    return;
                }
                // Runs before onJunkScanFinished, so the listener can already read the stored
                // level and problem count.
                storeResult();
                // Called directly rather than through report(), since the run number was checked
                // just above on the same thread.
                if (mListener != null) {
                    mListener.onJunkScanFinished(size);
                }
            }
        });
    }

    /** Caches of the installed apps, leftover folders of removed apps, and in deep mode junk files anywhere. */
    private void scanJunk(int run, boolean deep) {
        List<String> apps = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        Set<String> installed = new HashSet<>();
        // Every installed package, used both to visit each app's cache and to tell leftover
        // folders apart from those of installed apps.
        for (PackageInfo pi : mContext.getPackageManager().getInstalledPackages(0)) {
            installed.add(pi.packageName);
        }
        List<String> names = new ArrayList<>(installed);
        // Sorted so that packages are visited in the same order on each run.
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            if (run != mRun) {
                return;
            }
            // A package counts as a junk app when its cache folder holds at least one file; an
            // empty folder adds nothing.
            List<File> cache = listFiles(new File(root, "Android/data/" + names.get(i) + "/cache"), null);
            if (!cache.isEmpty()) {
                apps.add(names.get(i));
                files.addAll(cache);
            }
            // Caches fill 60 to 80 percent: with 50 packages, the 25th gives 60 + 20 * 25 / 50 =
            // 70. An empty list skips the loop, so there is no division by zero.
            progress(run, 60 + 20f * (i + 1) / names.size());
        }
        // Leftovers: a folder named after no installed package counts with every file inside it,
        // but its name is not added to the junk apps.
        for (String dir : new String[]{"Android/data", "Android/obb"}) {
            File[] children = new File(root, dir).listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i].isDirectory() && !installed.contains(children[i].getName())) {
                    files.addAll(listFiles(children[i], null));
                }
            }
        }
        progress(run, 90);
        if (deep) {
            for (File file : listFiles(root, null)) {
                String name = file.getName().toLowerCase(Locale.US);
                // Paths under Android/ are skipped so files already gathered from Android/data and
                // Android/obb are not added twice. The lowercased name makes the suffix test
                // ignore case.
                if (!file.getPath().startsWith(new File(root, "Android").getPath() + File.separator)
                        && (name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log")
                        || file.getParentFile().getName().equals(".thumbnails"))) {
                    files.add(file);
                }
            }
        }
        // Published only when the walk completes; a stopped run returns earlier and leaves the
        // empty lists set by start().
        mJunkApps = apps;
        mJunkFiles = files;
        mJunkSize = sizeOf(files);
        progress(run, 100);
    }

    /** The files under dir, all of them or those whose name ends with suffix. */
    private static List<File> listFiles(File dir, String suffix) {
        List<File> list = new ArrayList<>();
        // listFiles returns null for a plain file or an unreadable folder, and that yields an
        // empty list rather than an error.
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                list.addAll(listFiles(children[i], suffix));
            } else if (suffix == null || children[i].getName().toLowerCase(Locale.US).endsWith(suffix)) {
                list.add(children[i]);
            }
        }
        return list;
    }

    /**
     * Keeps the files that still exist, in their order, as a new list.
     */
    private static List<File> existing(List<File> files) {
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.exists()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Sums File.length, which is 0 for a file that no longer exists.
     */
    private static long sizeOf(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    private boolean hasClipText() {
        // Only the first clip item is tested, and only for text; a missing clipboard service
        // counts as no text.
        ClipData clip = mClipboard == null ? null : mClipboard.getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 && !TextUtils.isEmpty(clip.getItemAt(0).getText());
    }

    /**
     * ScanActivity reveals a finished stage in about 800 ms and starts showing the next stage when
     * that reveal ends, so a stage lasts at least that long on the clock the animations use.
     * False when the run was stopped meanwhile.
     */
    private boolean pace(int run, long stageStart) {
        // Parks 10 ms at a time, so a stop ends the wait within about 10 ms. Example: a stage done
        // in 300 ms waits about 500 ms more.
        while (run == mRun && SystemClock.uptimeMillis() < stageStart + MIN_STAGE_MS) {
            LockSupport.parkNanos(10000000L);
        }
        return run == mRun;
    }

    private interface Report {
        void to(IProcessStateChange listener);
    }

    /**
     * Every listener call except the final one goes through here. The run number and mListener are
     * checked on the main thread at delivery, so a stop or a listener change between posting and
     * delivery takes effect.
     */
    private void report(final int run, final Report report) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (run == mRun && mListener != null) {
                    report.to(mListener);
                }
            }
        });
    }

    private void progress(int run, final float percent) {
        report(run, new Report() {
            @Override
            public void to(IProcessStateChange listener) {
                listener.onProgress(percent);
            }
        });
    }

    /** Stores the level and problem count of the current result. */
    private void storeLevel() {
        VirusEntity.SecurityLevel level;
        // Threats rank first, then risks, then junk. Example: no threats, 2 risky apps and 1
        // search give RISK and 3 problems.
        if (mVirus.size() + mVirusFiles.size() > 0) {
            level = VirusEntity.SecurityLevel.DANGER;
        } else if (getRiskCount() > 0) {
            level = VirusEntity.SecurityLevel.RISK;
        } else if (mJunkSize > 0) {
            level = VirusEntity.SecurityLevel.OPTIMIZABLE;
        } else {
            level = VirusEntity.SecurityLevel.SAFETY;
        }
        // Junk size can set the level, but it is not counted among the problems.
        mPrefs.edit().putString("level", level.name()).putInt("problems", mVirus.size() + mVirusFiles.size() + getRiskCount()).apply();
    }

    /** Stores the finished scan; cancels the notifications of watched apps it no longer finds. */
    private void storeResult() {
        // The scan time is written only here, so a stopped run, refresh(), and the ignore and
        // clear calls all keep the old scan time.
        AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
        // Packages still flagged: virus entries are read from their AppInfo, since their keys are
        // threat names; risk entries are read from their keys.
        Set<String> found = new HashSet<>();
        for (AppInfo app : mVirus.values()) {
            found.add(app.getPackageName());
        }
        found.addAll(mRisk.keySet());
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // substring(6) drops the watch_ prefix to leave the package name; watchApp writes the
            // values under that prefix as ints.
            if (entry.getKey().startsWith("watch_") && !found.contains(entry.getKey().substring(6))) {
                PushManager.getNotificationManager(mContext).cancel((Integer) entry.getValue());
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        storeLevel();
        // Posted after the level is stored, so subscribers read the new values.
        EventBusManager.getInstance().post(new ScanResultEvent.HandleDatas());
    }

    /** Drops the apps, threat files and junk files that are gone since the scan (uninstalled, deleted) and stores the new level. */
    public void refresh() {
        Map<String, AppInfo> virus = new LinkedHashMap<>();
        for (Map.Entry<String, AppInfo> entry : mVirus.entrySet()) {
            // Virus keys are threat names, so the package name comes from the AppInfo; risk keys
            // are package names.
            if (AppScanner.getPackage(mContext, entry.getValue().getPackageName()) != null) {
                virus.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, AppInfo> risk = new LinkedHashMap<>();
        for (Map.Entry<String, AppInfo> entry : mRisk.entrySet()) {
            if (AppScanner.getPackage(mContext, entry.getKey()) != null) {
                risk.put(entry.getKey(), entry.getValue());
            }
        }
        mVirus = virus;
        mRisk = risk;
        mVirusFiles = existing(mVirusFiles);
        mJunkFiles = existing(mJunkFiles);
        mJunkSize = sizeOf(mJunkFiles);
        // Unlike storeResult, this does not update the scan time, cancel watched notifications or
        // post HandleDatas.
        storeLevel();
    }

    /** The app a notification was posted about: a later scan that no longer finds it cancels the notification. */
    public void watchApp(AppInfo app, int notificationId) {
        // A later watchApp for the same package replaces the stored id, so only the newest
        // notification for it is cancelled.
        mPrefs.edit().putInt("watch_" + app.getPackageName(), notificationId).apply();
    }

    /** SAFETY, OPTIMIZABLE, RISK or DANGER for the last finished scan; "" before the first. */
    public String getLastScanLevel() {
        return mPrefs.getString("level", "");
    }

    public long getLastScanTime() {
        return AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L);
    }

    /** The problems of the last finished scan: threats plus risks. */
    public int getProblemCount() {
        // Read from preferences, so it survives a restart, while the lists below are held in
        // memory and start empty.
        return mPrefs.getInt("problems", 0);
    }

    /**
     * A copy in map order, so callers cannot change the held map through it.
     */
    public List<AppInfo> getVirusList() {
        return new ArrayList<>(mVirus.values());
    }

    /** Threat APK files found on the storage by a deep scan. */
    public int getExtraVirusCount() {
        return mVirusFiles.size();
    }

    /**
     * The held list itself, not a copy.
     */
    public List<File> getVirusFiles() {
        return mVirusFiles;
    }

    public List<AppInfo> getRiskApps() {
        return new ArrayList<>(mRisk.values());
    }

    /** The kinds of privacy trace found (Constant.ResultType BROWSING, SEARCH, CLIPBOARD). */
    public List<String> getRiskItems() {
        List<String> items = new ArrayList<>();
        if (mHistoryCount > 0) {
            items.add(Constant.ResultType.BROWSING);
        }
        if (mSearchCount > 0) {
            items.add(Constant.ResultType.SEARCH);
        }
        if (mClipboardCount > 0) {
            items.add(Constant.ResultType.CLIPBOARD);
        }
        return items;
    }

    /** Privacy traces found: browser history rows, searches, clipboard text. */
    public int getIssueCount() {
        return mHistoryCount + mSearchCount + mClipboardCount;
    }

    public int getHistoryCount() {
        return mHistoryCount;
    }

    public int getSearchCount() {
        return mSearchCount;
    }

    /** Risky apps plus privacy traces. */
    public int getRiskCount() {
        // Clipboard text counts as one, so 2 risky apps, 3 searches and clipboard text give 6.
        return mRisk.size() + getIssueCount();
    }

    public long getOptimizableSize() {
        return mJunkSize;
    }

    /** Packages whose cache holds files. */
    public List<String> getJunkApps() {
        return mJunkApps;
    }

    public List<File> getJunkFiles() {
        return mJunkFiles;
    }

    public long getJunkSize() {
        return mJunkSize;
    }

    public List<SearchInfo> getSearchHistory() {
        return BrowserData.getSearches(mContext);
    }

    /** The searches stay in the browser; this result stops counting them. */
    public void ignoreSearchHistory() {
        // Only the count drops. The level is stored again, so it may fall, for example from RISK
        // to OPTIMIZABLE or SAFETY.
        mSearchCount = 0;
        storeLevel();
    }

    public void clearSearchHistory() {
        BrowserData.clearSearches(mContext);
        mSearchCount = 0;
        storeLevel();
    }

    public boolean isTempToggleEnabled() {
        return mPrefs.getBoolean("temp_toggle", false);
    }

    public void setTempToggleEnabled(boolean enabled) {
        mPrefs.edit().putBoolean("temp_toggle", enabled).apply();
    }

    /** The drawer header's level: how many of usage access, overlay and accessibility are granted. */
    public String getSecurityLevelText() {
        int granted = 0;
        if (DisplayUtils.isUsageAccessGranted(mContext)) {
            granted++;
        }
        // Before Android M there is no runtime overlay check, so this one always counts there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext)) {
            granted++;
        }
        if (BatteryOptimizeService.isAccessibilityServiceEnabled()) {
            granted++;
        }
        // One or two grants give the basic text; none gives security_level_secure and all three
        // give security_level_best.
        return mContext.getString(granted == 0 ? R.string.security_level_secure
                : granted == 3 ? R.string.security_level_best : R.string.security_level_basic);
    }
}
