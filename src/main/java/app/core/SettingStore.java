/*
 * Holds two values in preferences through PrefsUtil: the cleaner's switch, which is on until set
 * otherwise, and the fully qualified class name of the result activity, which defaults to the
 * safety result activity.
 */
package app.core;

import android.content.Context;

import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

/**
 * The notification cleaner's switch and the result page it opens after a clean.
 */
public class SettingStore {
    private static final String KEY_ENABLED = "notify_cleaner_enabled";
    private static final String KEY_RESULT_CLASS = "notify_cleaner_result_class";

    public static boolean isEnabled(Context context) {
        return PrefsUtil.getBoolean(context, KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsUtil.putBoolean(context, KEY_ENABLED, enabled);
    }

    public static String getResultClassName(Context context) {
        return PrefsUtil.getString(context, KEY_RESULT_CLASS, ResultSafetyActivity.class.getName());
    }

    /**
     * Any string is stored as given; nothing here checks that it names an existing activity.
     */
    public static void setResultClassName(Context context, String className) {
        PrefsUtil.putString(context, KEY_RESULT_CLASS, className);
    }
}
