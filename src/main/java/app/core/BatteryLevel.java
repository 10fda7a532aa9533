package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery state from the system's sticky battery broadcast.
 */
public class BatteryLevel {
    private static BatteryLevel sInstance;
    private Context mContext;

    public static synchronized BatteryLevel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BatteryLevel();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private Intent state() {
        return mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The charge as a fraction 0..1 (0 when unknown). */
    public float getLevel() {
        Intent state = state();
        int scale = state == null ? 0 : state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? 0f : state.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) scale;
    }

    /** The battery temperature in degrees Celsius (0 when unknown). */
    public int getTemperature() {
        Intent state = state();
        return state == null ? 0 : state.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}
