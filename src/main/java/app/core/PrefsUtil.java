/*
 * Static getters and setters over the app's one private preferences file, each opening it through
 * the application context. Writes use apply, so they reach memory at once and the disk later, with
 * no result to check.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvidex.security.constant.Constant;

/**
 * Static access to the app's one preferences file (the same file AppPreferences uses).
 */
public class PrefsUtil {

    public static SharedPreferences get(Context context) {
        // Goes through the application context, so any context, an activity too, reads and writes
        // the same file.
        return context.getApplicationContext().getSharedPreferences(Constant.Pref.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    public static long getLong(Context context, String key) {
        // A missing long reads as 0.
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return get(context).getLong(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return get(context).getInt(key, def);
    }

    /**
     * def is returned when the key is missing, and may be null.
     */
    public static String getString(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
