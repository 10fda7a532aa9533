/*
 * Reads and writes typed values through the preferences that PrefsUtil returns, fetched again on
 * each call rather than cached. Writes use apply, so a later read in the same process sees them at
 * once, and the disk write happens in the background. The defaults matter: the first-scan and
 * privacy flags start true, the shortcut and locker flags false, and times and counts zero. Two
 * methods read ScanSettings instead of this file.
 */
package app.core;

import android.content.SharedPreferences;

import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;

/**
 * The app's stored flags and times, in the same preferences file as PrefsUtil.
 */
public class AppPreferences {
    private static AppPreferences sInstance;

    public static synchronized AppPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new AppPreferences();
        }
        return sInstance;
    }

    /**
     * Goes through the application context on every call; nothing is kept in this object.
     */
    private SharedPreferences prefs() {
        return PrefsUtil.get(MyApp.getContext());
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Private, so boolean keys are reachable only through the named accessors below.
     */
    private boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void setInstallTime(long time) {
        putLong(Constant.AppPrefKey.APP_INSTALL_TIME, time);
    }

    public long getInstallTime() {
        return getLong(Constant.AppPrefKey.APP_INSTALL_TIME, 0L);
    }

    /** A user in the first day after the first launch. */
    public boolean isNewUser() {
        // Example: an install time set one hour ago gives a difference of one hour, below a day,
        // so true. If the time was never set, the default 0 makes the difference the whole current
        // epoch time, so false.
        return System.currentTimeMillis() - getInstallTime() < Constant.DAY_TIME_MILIS;
    }

    /** True until the first full scan has finished. */
    public boolean isNeverScanned() {
        // Defaults to true, so a fresh install reports never scanned until setFirstScan(false) is
        // stored.
        return getBoolean("first_scan", true);
    }

    public void setFirstScan(boolean first) {
        putBoolean("first_scan", first);
    }

    /** The real-time protection switch of ScanSettings. */
    public boolean isAutoScanEnabled() {
        return ScanSettings.getInstance().isRealTimeScanEnabled();
    }

    /** The auto-scan popup follows the real-time protection switch. */
    public boolean isAutoPopEnabled() {
        // Reads the same switch as isAutoScanEnabled, so the two always agree.
        return ScanSettings.getInstance().isRealTimeScanEnabled();
    }

    public long getLastPopTime() {
        return getLong("auto_pop_time", 0L);
    }

    public void setLastPopTime(long time) {
        putLong("auto_pop_time", time);
    }

    public int getDailyPopCount() {
        return getInt("auto_pop_count", 0);
    }

    /**
     * Only stored here; any daily reset is up to callers, which can compare the time from
     * getLastPopTime.
     */
    public void setDailyPopCount(int count) {
        putInt("auto_pop_count", count);
    }

    public boolean isShortcutCreated() {
        return getBoolean(Constant.Pref.IS_ONE_TAP_SHOWED, false);
    }

    public void setShortcutCreated(boolean created) {
        putBoolean(Constant.Pref.IS_ONE_TAP_SHOWED, created);
    }

    /**
     * Privacy cleaning items default to on.
     */
    public boolean isWebHistory() {
        return getBoolean("privacy_web_history", true);
    }

    public void setWebHistory(boolean on) {
        putBoolean("privacy_web_history", on);
    }

    public boolean isSearchHistory() {
        return getBoolean("privacy_search_history", true);
    }

    public void setSearchHistory(boolean on) {
        putBoolean("privacy_search_history", on);
    }

    public boolean isClipboardResidue() {
        return getBoolean("privacy_clipboard_residue", true);
    }

    public void setClipboardResidue(boolean on) {
        putBoolean("privacy_clipboard_residue", on);
    }

    public long getAppLockTipTime() {
        return getLong("AppLockTipTime", 0L);
    }

    public void setAppLockTipTime(long time) {
        putLong("AppLockTipTime", time);
    }

    public boolean isAppLockerOpened() {
        return getBoolean("AppLockerOpened", false);
    }

    public void setAppLockerOpened(boolean opened) {
        putBoolean("AppLockerOpened", opened);
    }

    /**
     * Stored as a string; getLastUpdateVersion parses it back.
     */
    public void saveUpdateVersion(String version) {
        prefs().edit().putString("update_version", version).apply();
    }

    /** The saved update version as a number; 0 when none is saved or it is not a number. */
    public long getLastUpdateVersion() {
        try {
            // Example: "105" gives 105, "1.0.5" throws and gives 0, and with nothing saved the
            // default "0" parses to 0.
            return Long.parseLong(prefs().getString("update_version", "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setPermissionRationale(boolean rationale) {
        putBoolean("permission_rationale", rationale);
    }
}
