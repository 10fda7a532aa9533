/*
 * Each switch is a boolean preference, read and written through PrefsUtil with MyApp's context,
 * and any switch that was never set reads as on. The three availability checks return true
 * unconditionally. Besides the switches, the class shows a centred custom tip toast, hands out the
 * notification collector and logs memory records.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivik.fast.cleaner.MyApp;

import org.nt.notifylib.NotificationCollector;

/**
 * The protection and tool switches of the settings and the first-run guide, kept in the app's
 * preferences.
 */
public class ScanSettings {
    private static ScanSettings sInstance;

    public static synchronized ScanSettings getInstance() {
        if (sInstance == null) {
            sInstance = new ScanSettings();
        }
        return sInstance;
    }

    /**
     * Default true: a key never written counts as enabled, so each feature starts switched on.
     */
    private boolean get(String key) {
        return PrefsUtil.getBoolean(MyApp.getContext(), key, true);
    }

    private void set(String key, boolean on) {
        PrefsUtil.putBoolean(MyApp.getContext(), key, on);
    }

    public boolean isRealTimeScanEnabled() {
        return get("real_time_scan");
    }

    public void setRealTimeScanEnabled(boolean on) {
        set("real_time_scan", on);
    }

    public void setIncomingCallLocationEnabled(boolean on) {
        set("incoming_call_location", on);
    }

    public void setInstallScanEnabled(boolean on) {
        set("install_scan", on);
    }

    public boolean isAutoCleanAvailable() {
        return true;
    }

    public boolean isAutoCleanEnabled() {
        return get("auto_clean");
    }

    public void setAutoCleanEnabled(boolean on) {
        set("auto_clean", on);
    }

    public boolean isFastChargeAvailable() {
        return true;
    }

    public boolean isFastChargeEnabled() {
        return get("fast_charge");
    }

    public void setFastChargeEnabled(boolean on) {
        set("fast_charge", on);
    }

    public boolean isWifiCheckAvailable() {
        return true;
    }

    public boolean isWifiCheckEnabled() {
        return get("wifi_check");
    }

    public void setWifiCheckEnabled(boolean on) {
        set("wifi_check", on);
    }

    /** Shows the tip text whose string resource is named by key, on the given colour. */
    public void showTip(String key, int colorRes, long durationMs) {
        Context ctx = MyApp.getContext();
        TextView text = new TextView(ctx);
        // key must be the exact name of a string resource in this package; unlike PushManager's
        // lookup, it is not lower-cased first.
        text.setText(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(ctx.getResources().getColor(colorRes));
        int pad = DensityUtils.dpToPx(ctx, 12);
        text.setPadding(pad, pad, pad, pad);
        // A toast given a view through setView shows that text view in place of the standard toast
        // layout.
        Toast toast = new Toast(ctx);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Toasts offer only two lengths, so durationMs just picks one: 3500 gives LENGTH_LONG,
        // while 2000 or less gives LENGTH_SHORT.
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The notification cleaner's capture listener, handed every posted notification. */
    public NotificationCollector getNotifyListener() {
        return NotificationCollector.getInstance(MyApp.getContext());
    }

    /**
     * Only logs the values; nothing is stored.
     */
    public void record(String type, int memory, long percent) {
        Logger.log("ScanSettings", type + " memory:" + memory + " percent:" + percent);
    }
}
