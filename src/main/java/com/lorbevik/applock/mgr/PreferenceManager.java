/*
 * A singleton over one private SharedPreferences file named "applock", reached through the
 * application context, that holds the app lock's and the message locker's switches and passwords.
 * Each read asks SharedPreferences again, and each write uses apply(), so later reads in the same
 * process see the value at once. The locker password falls back to the app lock password, and the
 * locker's enabled state is the same flag as "locker added".
 */
package com.lorbevik.applock.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivik.fast.cleaner.MyApp;

import java.util.HashSet;
import java.util.Set;

/** The app lock's and message locker's settings. */
public class PreferenceManager {
    /** When an unlock ends: at screen off. */
    public enum RelockMode {SCREEN_OFF}

    public static final String KEY_APP_LOCK = "app_lock_enabled";
    public static final String KEY_WIFI_LOCK = "wifi_lock";
    public static final String KEY_BLUETOOTH_LOCK = "bluetooth_lock";
    public static final String KEY_RECENT_APPS_LOCK = "recent_apps_lock";
    private static final String KEY_PWD = "app_pwd";
    private static final String KEY_LOCKER_PWD = "locker_pwd";
    private static final String KEY_MSG_LOCK = "msg_lock_enabled";
    private static final String KEY_MSG_GUIDE_DONE = "msg_guide_done";
    private static final String KEY_MSG_LOCKER_ADDED = "msg_locker_added";

    private static PreferenceManager sInstance;

    public static synchronized PreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceManager();
        }
        return sInstance;
    }

    /**
     * Looked up on every call rather than cached. It needs MyApp.onCreate to have run, because the
     * context comes from it.
     */
    private SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences("applock", Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns a copy of the stored set, so callers may change it without touching the instance
     * SharedPreferences returned.
     */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    public void setStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    // App lock

    public boolean isAppLockEnabled() {
        // Defaults to true, so the app lock counts as on until the key is written false.
        return getBoolean(KEY_APP_LOCK, true);
    }

    public String getPassword() {
        // An empty string means no password is set, and hasPassword relies on this.
        return prefs().getString(KEY_PWD, "");
    }

    public void setPassword(String pwd) {
        prefs().edit().putString(KEY_PWD, pwd).apply();
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(getPassword());
    }

    public int getRelockMode() {
        // Fixed value: this always returns SCREEN_OFF's ordinal, 0, and reads nothing from
        // storage.
        return RelockMode.SCREEN_OFF.ordinal();
    }

    public boolean isWifiLockEnabled() {
        return getBoolean(KEY_WIFI_LOCK, false);
    }

    /** True once Wi-Fi was seen off: only turning it on again locks. */
    public boolean shouldLockOnWifi() {
        // Defaults to false until setWifiDisabled(true) writes the same literal key.
        return getBoolean("wifi_disabled", false);
    }

    public void setWifiDisabled(boolean disabled) {
        setBoolean("wifi_disabled", disabled);
    }

    public boolean isBluetoothLockEnabled() {
        return getBoolean(KEY_BLUETOOTH_LOCK, false);
    }

    public boolean isRecentAppsLockEnabled() {
        return getBoolean(KEY_RECENT_APPS_LOCK, false);
    }

    // Message locker

    /** The message locker's screens ask a password (the "add locker" switch). */
    public boolean isLockerEnabled() {
        // This has no key of its own. It mirrors KEY_MSG_LOCKER_ADDED, so setMsgLockerAdded
        // changes both answers.
        return isMsgLockerAdded();
    }

    /** The message locker's own password, else the app lock's. */
    public String getLockerPassword() {
        // The app lock password is the default only while KEY_LOCKER_PWD is absent. Example: app
        // password "1234" and no locker key gives "1234". Once setLockerPassword has written the
        // key, later app password changes no longer reach the locker.
        return prefs().getString(KEY_LOCKER_PWD, getPassword());
    }

    public void setLockerPassword(String pwd) {
        prefs().edit().putString(KEY_LOCKER_PWD, pwd).apply();
    }

    public boolean hasLockerPassword() {
        // True when the locker key holds a non-empty value, or, while that key is absent, when the
        // app lock has a password.
        return !TextUtils.isEmpty(getLockerPassword());
    }

    public boolean isRecommendSkipped() {
        return getBoolean("recommend_skipped", false);
    }

    public boolean isRecommendLeaveAllowed() {
        return getBoolean("recommend_leave_allowed", false);
    }

    public boolean isMsgLockEnabled() {
        return getBoolean(KEY_MSG_LOCK, false);
    }

    public void setMsgLockEnabled(boolean enabled) {
        setBoolean(KEY_MSG_LOCK, enabled);
    }

    public boolean isMsgLockGuideDone() {
        return getBoolean(KEY_MSG_GUIDE_DONE, false);
    }

    public void setMsgLockGuideDone(boolean done) {
        setBoolean(KEY_MSG_GUIDE_DONE, done);
    }

    public boolean isMsgLockerAdded() {
        return getBoolean(KEY_MSG_LOCKER_ADDED, false);
    }

    public void setMsgLockerAdded(boolean added) {
        setBoolean(KEY_MSG_LOCKER_ADDED, added);
    }

    public boolean isSettingLeaveDialogShown() {
        return getBoolean("setting_leave_shown", false);
    }

    public void setSettingLeaveDialogShown(boolean shown) {
        setBoolean("setting_leave_shown", shown);
    }

    public boolean isLogoHidden() {
        return getBoolean("logo_hidden", false);
    }

    public void setLogoHidden(boolean hidden) {
        setBoolean("logo_hidden", hidden);
    }
}
