/*
 * Robolectric tests drive the app lock from end to end: setting a password and locking an app, the
 * lock screen that a locked app in the foreground or a system event brings up, and the password
 * pad's handling of wrong entries. Each test starts from setUp, which clears the lock flags and
 * installs two launchable apps, Chat and Bank. Work for the background lock goes through
 * runStartedServices, which passes the intents started for LockerService to one service instance.
 * lockScreen then takes the next started activity and turns it into a running LockActivity. A
 * password and a locked app or switch must be in place before events are sent, and
 * runStartedServices must follow each event for the service to react.
 */
package com.obvivik.fast.cleaner.locker;

import static com.obvivik.fast.cleaner.locker.LockSupport.click;
import static com.obvivik.fast.cleaner.locker.LockSupport.enterPassword;
import static com.obvivik.fast.cleaner.locker.LockSupport.idle;
import static com.obvivik.fast.cleaner.locker.LockSupport.installApp;
import static com.obvivik.fast.cleaner.locker.LockSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.lorratec.resident.ResidentService;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.locker.act.AppLockerActivity;
import com.obvivik.fast.cleaner.locker.act.LockActivity;
import com.obvivik.fast.cleaner.locker.act.SetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.AppInfoManager;
import app.core.LockerDialog;

/** The app lock. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Chat is the app the tests lock; Bank is installed beside it as the app that must stay
     * unlocked.
     */
    private static final String CHAT = "com.example.chat";
    /**
     * The shadow of this application records the services and activities started during a test,
     * and the helpers below read them from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first call to runStartedServices and kept for the rest of the test, so each
     * later start command reaches the same instance.
     */
    private LockerService service;

    @Before
    public void setUp() throws Exception {
        // The lock's verify flags are static fields, so they survive from one test to the next in
        // the same JVM unless cleared here.
        LockSupport.reset();
        installApp(CHAT, "Chat");
        installApp("com.example.bank", "Bank");
    }

    private void lockChat() {
        // The password is set first so that the lock screen this leads to has a password to check
        // against.
        PreferenceManager.getInstance().setPassword("1234");
        // The entry from getAllApps is flagged and then passed to updateAppInfo, so the manager
        // records the change and isAppLocked reports it.
        AppInfoManager.getInstance().getAllApps().get(CHAT).setLocked(true);
        AppInfoManager.getInstance().updateAppInfo(AppInfoManager.getInstance().getAllApps().get(CHAT));
    }

    /** Hands the services started so far to the running lock service, as Android would. */
    private void runStartedServices() {
        // The service is created even when nothing has been started yet, so a test can bring it up
        // before the first event.
        if (service == null) {
            service = Robolectric.buildService(LockerService.class).create().get();
        }
        Intent intent;
        // Each getNextStartedService call removes one intent from the queue, so the loop ends once
        // all are consumed; intents for other services are taken off the queue and dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (LockerService.class.getName().equals(intent.getComponent().getClassName())) {
                // Robolectric does not deliver startService calls to the service, so the command
                // is passed in by hand with zero flags and start id.
                service.onStartCommand(intent, 0, 0);
            }
        }
        // Lets main-thread work queued by the commands run, such as starting the lock screen that
        // lockScreen then picks up.
        idle();
    }

    private void toForeground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped 100 ms in the past so it already lies before the current time when
        // the usage stats are queried.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Moves the main looper one second forward, so work that the service has scheduled on it
        // comes due and can see the new event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The lock screen just started, if any, brought up. */
    private LockActivity lockScreen() {
        // This also removes the intent from the queue, so a second call only sees activities
        // started after it.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !LockActivity.class.getName().equals(next.getComponent().getClassName())) {
            return null;
        }
        assertEquals(LockerService.ACTION_LOCK, next.getAction());
        // setup runs create, start and resume with the lock intent, as the system would for a real
        // launch.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        // Runs work queued during setup before callers look for the password pad through
        // ShadowDialog.
        idle();
        return lock;
    }

    @Test
    public void drawerAppLockerSetsPasswordThenLocksAnApp() {
        // Without a password, opening the locker from the drawer first sends the user to set one.
        ActivityController<AppLockerActivity> locker = Robolectric.buildActivity(AppLockerActivity.class,
                LockSupport.fromDrawer(R.string.dialog_app_lock_title)).setup();
        Intent next = shadowOf(locker.get()).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping puts the locker behind SetPwdActivity, as it would be on a device.
        locker.pause().stop();

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        ((EditText) setPwd.findViewById(R.id.set_pwd_first)).setText("1234");
        ((EditText) setPwd.findViewById(R.id.set_pwd_second)).setText("1243");
        // The two entries differ, so confirming must be refused.
        setPwd.findViewById(R.id.set_pwd_ok).performClick();
        assertFalse(setPwd.isFinishing());
        assertEquals(setPwd.getString(R.string.locker_pwd_mismatch), ((TextView) setPwd.findViewById(R.id.set_pwd_tip)).getText().toString());
        // A refused entry stores nothing, so the password is still unset.
        assertFalse(PreferenceManager.getInstance().hasPassword());
        ((EditText) setPwd.findViewById(R.id.set_pwd_second)).setText("1234");
        setPwd.findViewById(R.id.set_pwd_ok).performClick();
        assertTrue(setPwd.isFinishing());
        assertEquals("1234", PreferenceManager.getInstance().getPassword());

        // Restart, then the result, then resume follows the order in which Android returns to an
        // activity that is waiting for a result.
        locker.restart();
        shadowOf(locker.get()).receiveResult(next, Activity.RESULT_OK, null);
        locker.resume();
        idle();
        assertFalse(locker.get().isFinishing());
        // Right after the password was set in this flow, the locker is not guarded by the password
        // pad.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LockerDialog);
        // click finds the "Chat" text in the list and walks up its parents to the clickable row
        // before tapping it.
        click(locker.get().findViewById(R.id.locker_apps), "Chat");
        assertTrue(AppInfoManager.getInstance().isAppLocked(CHAT));
        assertFalse(AppInfoManager.getInstance().isAppLocked("com.example.bank"));
        // The switch in Chat's row reflects the lock that the tap stored.
        assertTrue(((SwitchCompat) row(locker.get().findViewById(R.id.locker_apps), "Chat").findViewById(R.id.app_switch)).isChecked());
    }

    @Test
    public void lockedAppInForegroundShowsLockAndOnlyRightPasswordPasses() {
        lockChat();
        // Runs before the foreground event, so the service exists and is running when Chat comes
        // to the front.
        runStartedServices();
        toForeground(CHAT);
        LockActivity lock = lockScreen();
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad instanceof LockerDialog && pad.isShowing());

        // A wrong password keeps both the pad and the lock screen and shows the wrong-password
        // tip.
        enterPassword(pad, "0000");
        assertTrue(pad.isShowing());
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.locker_pwd_wrong), ((TextView) pad.findViewById(R.id.locker_tip)).getText().toString());

        enterPassword(pad, "1234");
        assertFalse(pad.isShowing());
        assertTrue(lock.isFinishing());
        // Passes on any start commands the unlock produced; afterwards Chat stays unlocked until
        // the screen turns off, and no second lock screen is started.
        runStartedServices();
        assertTrue(AppInfoManager.getInstance().isUnlockedUntilScreenOff(CHAT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingAppLockerAsksPasswordAgain() {
        PreferenceManager.getInstance().setPassword("1234");
        ActivityController<AppLockerActivity> locker = Robolectric.buildActivity(AppLockerActivity.class,
                new Intent(app, AppLockerActivity.class)).setup();
        Dialog pad = ShadowDialog.getLatestDialog();
        enterPassword(pad, "1234");
        assertFalse(pad.isShowing());

        // A full trip to the background and back must bring the pad up again.
        locker.pause().stop().restart().start().resume();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // The pad is a new dialog, not the earlier one shown again.
        assertTrue(again != pad && again.isShowing());
        enterPassword(again, "1234");
        assertFalse(again.isShowing());
        assertFalse(locker.get().isFinishing());
    }

    private void turnWifi(int state) {
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
    }

    /**
     * Receivers run on the main looper, so idle comes before runStartedServices; only then are the
     * commands they start queued and ready to pass on.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
        runStartedServices();
    }

    @Test
    public void wifiOnShowsLockOnceUntilScreenOff() {
        PreferenceManager.getInstance().setPassword("1234");
        AppLockerActivity locker = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        enterPassword(ShadowDialog.getLatestDialog(), "1234");
        // Turns on the Wi-Fi lock while the locker is unlocked.
        locker.findViewById(R.id.switch_wifi_lock).performClick();
        // ResidentService is created before the broadcasts, and the lock screen in this test
        // depends on it.
        Robolectric.buildService(ResidentService.class).create();
        turnWifi(WifiManager.WIFI_STATE_DISABLED);
        // Disabled then enabled is a switch from off to on, which brings up the lock screen the
        // first time.
        turnWifi(WifiManager.WIFI_STATE_ENABLED);
        LockActivity lock = lockScreen();
        enterPassword(ShadowDialog.getLatestDialog(), "1234");
        assertTrue(lock.isFinishing());
        runStartedServices();

        // A second off-to-on switch before the screen turns off must not lock again.
        turnWifi(WifiManager.WIFI_STATE_DISABLED);
        turnWifi(WifiManager.WIFI_STATE_ENABLED);
        assertNull(lockScreen());

        // Screen off is sent like the other broadcasts, and its commands are passed on, so the
        // next Wi-Fi switch locks once more.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        runStartedServices();
        turnWifi(WifiManager.WIFI_STATE_DISABLED);
        turnWifi(WifiManager.WIFI_STATE_ENABLED);
        assertTrue(lockScreen() != null);
    }

    @Test
    public void bluetoothAndRecentAppsLockOnlyWithTheirSwitchOn() {
        PreferenceManager.getInstance().setPassword("1234");
        AppLockerActivity locker = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        enterPassword(ShadowDialog.getLatestDialog(), "1234");
        Robolectric.buildService(ResidentService.class).create();
        // Bluetooth turning on is the state sent for the Bluetooth lock.
        Intent bluetooth = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON);
        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "recentapps" when the recent-apps
        // key is pressed.
        Intent recentApps = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
        broadcast(bluetooth);
        broadcast(recentApps);
        // With both switches off, neither event starts a lock screen.
        assertNull(lockScreen());

        locker.findViewById(R.id.switch_bluetooth_lock).performClick();
        broadcast(bluetooth);
        // lockScreen takes this lock screen off the queue, so the recent-apps check below only
        // sees a newly started one.
        assertTrue(lockScreen() != null);
        locker.findViewById(R.id.switch_recent_apps_lock).performClick();
        broadcast(recentApps);
        assertTrue(lockScreen() != null);
    }

    @Test
    public void everyFifthWrongPasswordIsTooMany() {
        PreferenceManager.getInstance().setPassword("1234");
        // The slots count correct, wrong and too-many callbacks; onDestroyView writes -1 into the
        // first slot so its call can be seen.
        final int[] calls = new int[3];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LockerDialog pad = new LockerDialog(host, new ILockerInterface() {
            public void onPwdCorrect() { calls[0]++; }
            public void onPwdError() { calls[1]++; }
            public void onErrorTooMore() { calls[2]++; }
            public void onJumpToMain() { }
            public void onTakePhoto() { }
            public void onSavePhoto() { }
            public void onDestroyView() { calls[0] = -1; }
        });
        pad.show();
        // Four wrong entries are not yet too many.
        for (int i = 0; i < 4; i++) {
            enterPassword(pad, "9999");
        }
        assertEquals(0, calls[2]);
        // The fifth wrong entry still counts as an error (five in all) and also reports too many
        // once.
        enterPassword(pad, "9999");
        assertEquals(5, calls[1]);
        assertEquals(1, calls[2]);
        // The right password is still accepted after the too-many report.
        enterPassword(pad, "1234");
        assertEquals(1, calls[0]);
        // Back on the pad ends its view, which the listener records as -1.
        pad.onBackPressed();
        assertEquals(-1, calls[0]);
    }
}
