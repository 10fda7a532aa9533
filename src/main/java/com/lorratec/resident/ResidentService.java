/*
 * A started service that registers two receivers in onCreate and removes them in onDestroy, so
 * they live exactly as long as the service instance. ScreenStatusReceiver gets screen on/off, user
 * present and system-dialog closing. SysSetChangeReceiver gets the screen and dialog actions plus
 * Wi-Fi and Bluetooth state changes. Starting it again only logs the reason extra. START_STICKY
 * asks the system to recreate it after it is killed, in which case the intent is null.
 */
package com.lorratec.resident;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.obvivik.fast.cleaner.locker.rcv.SysSetChangeReceiver;
import com.obvivik.fast.cleaner.rv.ScreenStatusReceiver;

import app.core.Logger;
import app.core.LoggerFactory;

/**
 * The long-lived service: it holds the receivers of broadcasts that only reach receivers
 * registered at run time (screen on/off, user present, system dialogs).
 */
public class ResidentService extends Service {
    private static final Logger logger = LoggerFactory.getLogger(ResidentService.class.getSimpleName());

    private ScreenStatusReceiver mScreenReceiver;
    private SysSetChangeReceiver mSysSetReceiver;

    /**
     * Every call reaches onStartCommand, but onCreate, and with it the registrations, runs only
     * when no instance is running yet.
     */
    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, ResidentService.class);
        intent.putExtra("reason", reason);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenReceiver = new ScreenStatusReceiver();
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        screen.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mScreenReceiver, screen);

        mSysSetReceiver = new SysSetChangeReceiver();
        // Screen on/off and dialog closing reach both receivers, because each filter lists those
        // actions separately.
        IntentFilter sys = new IntentFilter(Intent.ACTION_SCREEN_ON);
        sys.addAction(Intent.ACTION_SCREEN_OFF);
        sys.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sys.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        sys.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mSysSetReceiver, sys);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, which is why it is
        // checked.
        logger.debug("start: " + (intent == null ? null : intent.getStringExtra("reason")));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(mSysSetReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
