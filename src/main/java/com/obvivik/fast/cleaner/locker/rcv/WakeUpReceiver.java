/*
 * Keeps LockerService alive or forwards to it whenever a broadcast with a non-empty action
 * arrives. It starts the service bare when it is not running, and sends the reboot extra for the
 * reboot action on KitKat and later. Any other action is passed through.
 */
package com.obvivik.fast.cleaner.locker.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorbevik.applock.service.LockerService;

public class WakeUpReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WakeUpReceiver","Alarm call Service");
        if (intent == null || context == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // When the service is down, it is started with no action, so the incoming action itself is
        // dropped.
        if (!LockerService.isRunning()) {
            LockerService.start(context, null, null);
        } else if ("com.lorbevik.locker.REBOOT_SERVICE".equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LockerService.start(context, null, LockerService.EXTRA_REBOOT);
        } else {
            LockerService.start(context, action, "");
        }
    }

}
