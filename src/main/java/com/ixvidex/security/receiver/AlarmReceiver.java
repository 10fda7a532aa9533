package com.ixvidex.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivik.fast.cleaner.svc.BackgroudWorkService;

/**
 * The alarms of AlarmScheduler: their action is the work BackgroudWorkService does.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroudWorkService.startWithAction(context, intent.getAction());
    }
}
