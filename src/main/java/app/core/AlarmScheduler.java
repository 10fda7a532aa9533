/*
 * Schedules repeating broadcast alarms that send an intent with a given action to AlarmReceiver.
 * They run on the elapsed-realtime clock, so they do not wake the device. scheduleLogoAlarm and
 * scheduleAlarm both go through scheduleBroadcastAlarm. That method leaves an existing matching
 * alarm alone unless retry is set.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixvidex.security.receiver.AlarmReceiver;
import com.ixvidex.security.constant.Constant;

public class AlarmScheduler {

    public static long checkIntervalMs = 3 * 60 * 1000; //3 minutes


    public static long retryIntervalMs = 3 * 60 * 1000;//3 minutes

    public static final void scheduleLogoAlarm(Context context){
        // The first run comes one hour (3,600,000 ms) after scheduling, then every two hours
        // (7,200,000 ms); with retry false an existing alarm is left unchanged.
        AlarmScheduler.scheduleAlarm(context, Constant.IntentAction.INTNT_TYPE_OPEN_CLOSE_LOGO,
                1000 * 3600, 1000 * 3600 * 2, false);
    }

    public static final void scheduleAlarm(Context context, String action, long initDelay, long interval, boolean retry) {
        scheduleBroadcastAlarm(context, action, initDelay, interval, retry);
    }

    private static final boolean isAlarmScheduled(Context context, Intent intent) {
        // FLAG_NO_CREATE returns null instead of creating; a match depends on action, component
        // and request code 0, not on extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    private static final void scheduleBroadcastAlarm(Context context,
                                                     String action, final long initDelay, final long interval, boolean retry) {
        // Using the application context keeps the PendingIntent from holding on to a short-lived
        // context such as an activity.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (!retry && isAlarmScheduled(context, intent)) {
            return;
        }
        final long timetoRun = SystemClock.elapsedRealtime();
        final PendingIntent operationIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        // A zero or negative interval sets no alarm.
        if (interval <= 0) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first replaces any earlier alarm with the same intent, so a retry reschedules
        // rather than adding a second alarm.
        alarmManager.cancel(operationIntent);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                timetoRun + initDelay, interval, operationIntent);
    }
}
