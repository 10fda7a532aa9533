package app.core;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Battery time estimates from the charge left: what a full battery gives, scaled by the level.
 * Times are in minutes.
 */
public class BatteryUtil {
    static final int FULL_STANDBY = 24 * 60;
    static final int FULL_PHONE = 10 * 60;
    static final int FULL_WIFI = 8 * 60;
    static final int FULL_VIDEO = 6 * 60;
    /** Stopping the draining apps saves this share of the standby time left. */
    static final int SAVE_PERCENT = 10;

    private static int left(Context context, int full) {
        return (int) (BatteryLevel.getInstance(context).getLevel() * full);
    }

    /** The time the last optimisation saves: {hours, minutes}. */
    public static List<Integer> getSaveTimeList(Context context) {
        int minutes = left(context, FULL_STANDBY) * SAVE_PERCENT / 100;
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
