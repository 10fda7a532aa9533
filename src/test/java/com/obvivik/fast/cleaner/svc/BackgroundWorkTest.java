/*
 * Tests the app's background work by replaying what the system would do under Robolectric.
 * Broadcasts are sent, runStartedServices builds and runs the services the app asked to start, and
 * alarms, the job and notification actions are fired through their pending intents. Each test then
 * checks a visible outcome: the launcher component's state, a popup shown as a dialog, a
 * notification, a toast or a started activity. send() pairs a broadcast with idling the main
 * looper and running started services, so work a receiver hands to a service also runs. The
 * tear-down stops any scan an unlock began.
 */
package com.obvivik.fast.cleaner.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.mgr.ScanManager;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorratec.resident.ResidentService;
import com.lorratec.resident.job.ResidentJobService;
import com.obvivik.fast.cleaner.act.AutoScanActivity;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;
import com.obvivik.fast.cleaner.act.SettingsActivity;
import com.obvivik.fast.cleaner.act.StartPageActivity;
import com.obvivik.fast.cleaner.rv.NewInstallAppReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.core.BatteryPopup;
import app.core.ConfigCenter;
import app.core.DeviceUtils;
import app.core.NotifyManager;
import app.core.PushManager;
import app.core.TipCallback;
import dr.security.drlibrary.push.PushConstants;

/**
 * The background work as the system runs it: the app's start, alarms, the job, the resident
 * service's receivers, the persistent notification, popups and tips.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // user present starts a background scan: it must not finish into the next test's app
        ScanManager.getInstance().stopScan(true);
    }

    /** Runs the services the app started, as the system would, until none is left. */
    private void runStartedServices() {
        Intent intent;
        // Each pass takes the next recorded start request and runs it in place. Requests queued
        // while a service runs are picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(BackgroudWorkService.class.getName())) {
                // BackgroudWorkService is run as an intent service: it is created, handles this
                // intent and is destroyed.
                Robolectric.buildIntentService(BackgroudWorkService.class, intent).create().handleIntent().destroy();
            } else if (name.equals(ResidentService.class.getName())) {
                // The resident service gets a start command with flags 0 and start id 1. It is not
                // destroyed afterwards.
                Robolectric.buildService(ResidentService.class, intent).create().startCommand(0, 1);
            }
            // Lets main-thread work the service posted run before the next start request is read.
            ShadowLooper.idleMainLooper();
        }
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        runStartedServices();
    }

    /** Battery at 15% with one running user app. */
    private void lowBatteryWithDrainingApp() {
        // Sticky, so any later reader of the battery state gets a level of 15 on a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        // Process id 1234 running the game's package. setProcesses replaces the running list with
        // just this one.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.packageName, 1234, new String[]{game.packageName});
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
    }

    private Notification persistNotification() {
        // Null once the persistent notification is cancelled, which the last step of the
        // notification test checks.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(PushManager.PERSIST_NOTIFY_ID);
    }

    @Test
    public void launchSchedulesLogoAlarmAndJob_alarmSwitchesLauncherIcon() throws Exception {
        // The app's start, which Robolectric runs before the test body, has already scheduled the
        // alarm and the job.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every two hours: 2 × 3600 × 1000 = 7,200,000 ms.
        assertEquals(2 * 3600 * 1000L, alarm.interval);
        // The job under id 1 names ResidentJobService.
        JobInfo job = ((JobScheduler) app.getSystemService(JobScheduler.class)).getPendingJob(1);
        assertEquals(ResidentJobService.class.getName(), job.getService().getClassName());
        runStartedServices();

        // With the hidden flag set, firing the alarm disables the launcher activity. Clearing the
        // flag and firing again enables it.
        PreferenceManager.getInstance().setLogoHidden(true);
        // Sends the alarm's pending intent, as the system would when the alarm is due.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        ComponentName launcher = new ComponentName(app, StartPageActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));

        PreferenceManager.getInstance().setLogoHidden(false);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void jobStartsResidentService_screenEventsReachNotifyAndAutoScan() throws Exception {
        // Overlay drawing is allowed, so the battery check can show a popup rather than a
        // notification.
        ShadowSettings.setCanDrawOverlays(true);
        lowBatteryWithDrainingApp();
        JobInfo job = ((JobScheduler) app.getSystemService(JobScheduler.class)).getPendingJob(1);
        // Loads the job's service class by the name in JobInfo and calls onStartJob with no
        // parameters.
        Class<? extends JobService> service = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        Robolectric.buildService(service).create().get().onStartJob(null);
        runStartedServices();

        // Screen off, then on: the screen-on leads to the battery popup, whose title carries the
        // 15% level.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.findViewById(R.id.tv_title)).getText().toString().contains("15%"));

        send(new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = null;
        // Polls up to 50 times, 100 ms apart, giving the background work the unlock began about
        // five seconds to open the auto-scan screen.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AutoScanActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void persistNotification_flashLightTogglesTorch_configOffCancels() throws Exception {
        runStartedServices();
        Notification notification = persistNotification();
        assertNotNull(notification);
        // The ongoing flag keeps the notification in place.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The first action is the flashlight toggle; its title names what the next press will do.
        assertEquals(app.getString(R.string.persist_flash_on), notification.actions[0].title.toString());

        // Each press toggles the torch and posts the notification again with the other title, so
        // the notification is read again after each press.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        assertTrue(DeviceUtils.isTorchOn());
        notification = persistNotification();
        assertEquals(app.getString(R.string.persist_flash_off), notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        assertFalse(DeviceUtils.isTorchOn());
        assertEquals(app.getString(R.string.persist_flash_on), persistNotification().actions[0].title.toString());

        // Turns the switch off in the config object directly, then tells the background service
        // the config changed, after which the notification is gone.
        ConfigCenter.getInstance(app).getPushConfig().switches.persistNotify = false;
        BackgroudWorkService.sendBroadCastNotify(app, BackgroudWorkService.BroadCastNotfyType.APP_CONFIG_CHANGE);
        runStartedServices();
        assertNull(persistNotification());
    }

    @Test
    public void popupEnqueuedWhileScreenOffShowsWhenOn_batteryButtonOpensSaver() {
        // Only the resident service is created here; started services are run later by send().
        Robolectric.buildService(ResidentService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // With the screen off, the popup is held back, so no dialog exists yet.
        new BatteryPopup(app, "15%", Collections.emptyList()).show(app);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // Screen-on shows the popup that was held back.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.findViewById(R.id.tv_title)).getText().toString().contains("15%"));
        // OK dismisses the popup and opens the battery saver.
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void addTipShowsToast_homeKeySendsDailyTipOnce() {
        // A delay of 0 and priority 999 make this tip show at once.
        PushManager.getInstance(app).addTip(PushConstants.TipType.TOAST, tip("Installed: Game", 0, 999));
        ShadowLooper.idleMainLooper();
        assertEquals("Installed: Game", ShadowToast.getTextOfLatestToast());

        // Opens a settings screen before the home-key broadcasts.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The close-system-dialogs broadcast with reason homekey is what Android sends when home
        // is pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        send(home);
        assertEquals(app.getString(R.string.push_daily_first_exist), ShadowToast.getTextOfLatestToast());
        // A second home press adds no toast. The count stays at two: the install tip and the daily
        // tip.
        send(home);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void dueTipsShowByPriority_laterTipWaitsForItsDelay() {
        PushManager push = PushManager.getInstance(app);
        // The tip with a 5000 ms delay waits. The two due tips both show, high first and low last,
        // so low is the latest toast.
        push.addTip(PushConstants.TipType.TOAST, tip("later", 5000, 1000));
        push.addTip(PushConstants.TipType.TOAST, tip("low", 0, 1));
        push.addTip(PushConstants.TipType.TOAST, tip("high", 0, 10));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("low", ShadowToast.getTextOfLatestToast());
        // Advancing the looper five seconds reaches the later tip's delay.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryPopupShowsOncePerInterval() {
        ShadowSettings.setCanDrawOverlays(true);
        lowBatteryWithDrainingApp();
        Robolectric.buildService(ResidentService.class).create();
        // Screen-on, off, then on again gives one dialog: the second check falls within the
        // interval.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void batteryCheckWithoutOverlayRight_postsNotificationWhoseButtonOpensSaver() throws Exception {
        // Without the overlay right, the battery check posts a notification instead of a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        lowBatteryWithDrainingApp();
        Robolectric.buildService(ResidentService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(ShadowDialog.getLatestDialog());
        Notification notification = null;
        // Picks the notification with the battery small icon; if several have it, the last one
        // wins.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            if (n.getSmallIcon().getResId() == R.drawable.notification_battery) {
                notification = n;
            }
        }
        // The title starts with the battery level.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("15%"));
        // The notification's first action opens the battery saver, like the popup's OK button.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void removingAnAppCancelsItsRecordedNotification() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Posts id 42 and records it against the game's package. The removal broadcast to
        // NewInstallAppReceiver must then cancel it.
        PushManager.getNotificationManager(app).notify(42, new Notification.Builder(app, PushManager.CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_battery).build());
        PushManager.getInstance(app).recordNotification("com.example.game", 42);
        new NewInstallAppReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        assertNull(shadowOf(nm).getNotification(42));
    }

    /**
     * Builds a tip that is always enabled, with the given text, a delay in milliseconds and a
     * priority. onShown does nothing.
     */
    private static TipCallback tip(final String text, final int delay, final int priority) {
        return new TipCallback() {
            @Override
            public void onShown() {
            }

            @Override
            public int getDelay() {
                return delay;
            }

            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getContent() {
                return text;
            }
        };
    }
}
