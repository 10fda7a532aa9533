/*
 * Turns Wi-Fi, Bluetooth, system-dialog-close, screen and boot/media broadcasts into LockerService
 * starts, but only while the locker is enabled. Wi-Fi becoming enabled, Bluetooth turning on and
 * the recent-apps key each start a lock, unless relock mode is screen-off and that feature is
 * still unlocked until screen off. Screen-off goes through a Handler runnable, while screen-on,
 * boot and media mount start the service directly. The recent-apps debounce time is an instance
 * field, so it only spans broadcasts handled by the same receiver instance.
 */
package com.obvivik.fast.cleaner.locker.rcv;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.obvivik.fast.cleaner.MyApp;

import app.core.ModuleManager;
import app.core.AppInfoManager;

public class SysSetChangeReceiver extends BroadcastReceiver {

    private String logTag = "SysSetChangeReceiver";
    final String reasonExtraKey = "reason";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";
    /**
     * Starting at zero makes the first recent-apps event always pass the 1500 ms gap check.
     */
    private long lastMenuClickTime = 0;
    /**
     * Bound to the looper of the thread that constructs the receiver, and the screen-off runnable
     * runs there.
     */
    Handler handler = new Handler();

    public SysSetChangeReceiver(){}

    @Override
    public void onReceive(Context context, Intent intent) {
        // This master switch stops every action, including screen on and off, from reaching the
        // service.
        if (!AppInfoManager.getInstance().isLockerEnabled()) {
            return;
        }

        String action = intent.getAction();

        // Relock mode is stored as an enum ordinal, so it is compared with the ordinal of
        // SCREEN_OFF.
        boolean isScreenOffPassword = (PreferenceManager.getInstance().getRelockMode() == PreferenceManager.RelockMode.SCREEN_OFF.ordinal());

        // Wifi state change
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as disabled, which takes the branch that records Wi-Fi as
            // disabled.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                if (!PreferenceManager.getInstance().isWifiLockEnabled()) {
                    return;
                }

                Log.d(logTag, "WIFI Locker Appear!!");
                // A password is skipped only when relock is screen-off and Wi-Fi was already
                // unlocked until the screen goes off.
                boolean needPsw = !(isScreenOffPassword && AppInfoManager.getInstance().isUnlockedUntilScreenOff("WIFI"));

                // Two separate preferences must agree: the Wi-Fi lock switch checked above and
                // shouldLockOnWifi here.
                if (needPsw && PreferenceManager.getInstance().shouldLockOnWifi()) {
                    LockerService.start(context, LockerService.ACTION_WIFI_LOCK, "WIFI");
                }
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                PreferenceManager.getInstance().setWifiDisabled(true);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only the turning-on transition locks, so the prompt appears as Bluetooth starts
            // switching on. A missing extra reads as 0 and falls to the default branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    if (PreferenceManager.getInstance().isBluetoothLockEnabled()) {
                        Log.d(logTag, "BlueTooth Locker Appear!!");

                        boolean needPsw = !(isScreenOffPassword && AppInfoManager.getInstance().isUnlockedUntilScreenOff("BLUE_TEETH"));
                        if (needPsw) {
                            LockerService.start(context, LockerService.ACTION_BLUETOOTH_LOCK, "BLUE_TEETH");
                        }
                    }
                    break;

                default:
                    break;
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(reasonExtraKey);
            // Comparing from the constant side keeps a missing reason extra (null) from throwing.
            if (recentAppsReason.equals(reason)) {
                if (PreferenceManager.getInstance().isRecentAppsLockEnabled()) {
                    // Example: a last accepted click at 10,000 ms and a new one at 11,000 ms gives
                    // 1,000, so the click is ignored. A click at 11,600 ms gives 1,600 and passes.
                    long lastClick = System.currentTimeMillis() - lastMenuClickTime;
                    // Ignore repeated menu clicks within 1.5 seconds
                    if (lastClick >= 1500) {
                        Log.d(logTag, "Menu Click ~~~~");
                        lastMenuClickTime = System.currentTimeMillis();
                        boolean needPsw = !(isScreenOffPassword && AppInfoManager.getInstance().isUnlockedUntilScreenOff("RECENT_APPS"));
                        if (needPsw) {
                            LockerService.start(context, LockerService.ACTION_RECENT_APPS_LOCK, "RECENT_APPS");
                        }
                    }
                } else {
                    // With the recent-apps lock off, the event is still forwarded as a plain
                    // dialog-closed notice.
                    LockerService.start(context, LockerService.ACTION_SYSTEM_DIALOG_CLOSED, "RECENT_APPS");
                }
            } else if (homeKeyReason.equals(reason)) {
                LockerService.start(context, LockerService.ACTION_SYSTEM_DIALOG_CLOSED, homeKeyReason);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            handler.post(screenOffRunnable);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) ||
                Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            LockerService.start(context, Intent.ACTION_SCREEN_ON, null);

            if (AppInfoManager.getInstance().needsModuleReload()) {
                ModuleManager.getInstance().loadModule("applock");
            }
        }
    }

    // Forwards the screen-off event to the locker service
    Runnable screenOffRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any further queued copies, so several screen-off posts made before this runs
            // lead to one service start.
            handler.removeCallbacks(screenOffRunnable);
            LockerService.start(MyApp.getContext(), Intent.ACTION_SCREEN_OFF, null);
        }
    };
}
