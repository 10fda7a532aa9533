package app.core;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Battery times in minutes. The time left is the charge the battery reports over the current it
 * draws now; the use times scale what a full battery typically gives by the charge level.
 */
public class BatteryUtil {
    static final int FULL_PHONE = 10 * 60;
    static final int FULL_WIFI = 8 * 60;
    static final int FULL_VIDEO = 6 * 60;
    private static final String KEY_SAVED = "battery_saved_minutes";

    private static int left(Context context, int full) {
        return (int) (BatteryLevel.getInstance(context).getLevel() * full);
    }

    /** The charge left over the current drawn now; 0 when the battery does not report them. */
    public static int getTimeLeft(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int charge = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // Integer.MIN_VALUE: not reported. The current's sign differs between devices.
        return charge > 0 && current != 0 && current != Integer.MIN_VALUE
                ? (int) (charge * 60L / Math.abs(current)) : 0;
    }

    /** Records what an optimisation saved: the time left now less the time left before it. */
    public static void recordSaving(Context context, int timeLeftBefore) {
        int after = getTimeLeft(context);
        PrefsUtil.putInt(context, KEY_SAVED, timeLeftBefore > 0 && after > timeLeftBefore ? after - timeLeftBefore : 0);
    }

    /** The time the last optimisation saved: {hours, minutes}. */
    public static List<Integer> getSaveTimeList(Context context) {
        int minutes = PrefsUtil.getInt(context, KEY_SAVED, 0);
        return Arrays.asList(minutes / 60, minutes % 60);
    }

    public static int getPhoneTimeOn(Context context) {
        return left(context, FULL_PHONE);
    }

    public static int getWifiTimeOn(Context context) {
        return left(context, FULL_WIFI);
    }

    public static int getVideoTimeOn(Context context) {
        return left(context, FULL_VIDEO);
    }
}
