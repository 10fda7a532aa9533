/*
 * Drives the security scan end to end under Robolectric. A test starts a scan from the home
 * screen, advances the main looper until the scan screen starts its next activity, then builds
 * that activity from the captured intent and checks what it shows and what ScanManager and
 * AppPreferences recorded. Other tests cover the back-key dialog, notifications after a package is
 * added, the limit on unlock-triggered auto-scans, and the path from the auto-scan popup to a deep
 * scan. Each test places installed apps, threat JSON and files through ScanTestHelper before the
 * scan starts. The tear-down stops any running scan and restores the default time zone, which one
 * test changes.
 */
package com.obvivik.fast.cleaner.scan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.lorratec.resident.ResidentService;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.AutoScanActivity;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.DeepScannerActivity;
import com.obvivik.fast.cleaner.act.ScanActivity;
import com.obvivik.fast.cleaner.act.ScanResultActivity;
import com.obvivik.fast.cleaner.act.ScanResultSafetyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.core.AppPreferences;
import app.core.AppScanner;
import app.core.AutoScanManager;
import app.core.EventBusManager;

import static com.obvivik.fast.cleaner.scan.ScanTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the security scan, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ScanJobsTest {

    @Before
    public void setUp() {
        // Fixed memory and storage figures, so the numbers on the home screen do not depend on the
        // host machine.
        device();
        // Pauses Robolectric's choreographer so that frame callbacks run only as the tests advance
        // the main looper's clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Stops any scan a test left running, so its background work cannot report into the next
        // test.
        ScanManager.getInstance().stopScan(true);
        // Restores the zone captured in mZone, which unlockOpensAutoScanAtMostTheDailyCount
        // replaces.
        TimeZone.setDefault(mZone);
    }

    /**
     * Read when the test instance is built, before any test body changes the default zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Test
    public void homeScanRunsTheStagesThenListsTheFindings() throws Exception {
        // Sets up one app that the threat data matches by package name, one app rated risky by its
        // permissions, two browser searches and a 3000-byte cache file. This gives one threat, two
        // privacy items and some junk.
        install("com.test.bad", "Bad Game");
        writeThreats("{\"threats\":[{\"name\":\"Android.Trojan.Fake\",\"package\":\"com.test.bad\"}]}");
        install("com.test.spy", "Spy Torch", HIGH_PERMISSIONS);
        BrowserProvider.register("cheap pills", "my address");
        write(external("Android/data/com.test.spy/cache/thumbs.db"), new byte[3000]);

        ResultEvents events = new ResultEvents();
        EventBusManager.getInstance().register(events);
        final ScanActivity scan = startScanFromHome();
        final TextView progress = (TextView) scan.findViewById(R.id.tv_scanning_progress);
        final List<Integer> seen = new ArrayList<>();
        // Runs one main-thread task at a time and records each distinct progress value, so the
        // test can see the value rise in steps. It stops once the scan screen has started its next
        // activity.
        runStepsUntil(() -> {
            int p = Integer.parseInt(progress.getText().toString());
            // Appends only when the value changes, so repeated reads of the same number between
            // tasks count once.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != p) {
                seen.add(p);
            }
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        // More than three distinct values, each above the one before, shows that progress moved in
        // several visible steps rather than jumping to the end.
        assertTrue(seen.toString(), seen.size() > 3);
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.toString(), seen.get(i) > seen.get(i - 1));
        }
        // Counters on the scan screen show one threat and two privacy items. The junk figure is
        // only checked to be nonzero.
        assertEquals("1", text(scan, R.id.tv_virus));
        assertEquals("2", text(scan, R.id.tv_privacy));
        assertFalse("0".equals(text(scan, R.id.tv_garbage)));
        // The danger title and the red background both follow from the threat that was found.
        assertEquals(scan.getString(R.string.message_top_danger), text(scan, R.id.tv_top_tltle));
        assertEquals(ContextCompat.getColor(scan, R.color.red_main),
                ((ColorDrawable) scan.findViewById(R.id.rl_main).getBackground()).getColor());

        // Robolectric records started activities without launching them, so the result screen is
        // built from the captured intent.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        frame();
        // Gathers every text on the result screen, so one string can be searched for both app
        // labels and the section titles.
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bad Game") && shown.contains("Spy Torch"));
        assertTrue(shown, shown.contains(result.getString(R.string.scan_result_privacy_title, 2)));
        assertTrue(shown, shown.contains(result.getString(R.string.scan_result_clean)));

        // The level, problem count, last scan time and never-scanned flag show that the finished
        // scan stored its outcome.
        assertEquals("DANGER", ScanManager.getInstance().getLastScanLevel());
        assertEquals(4, ScanManager.getInstance().getProblemCount());
        assertTrue(AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L) > 0);
        assertFalse(AppPreferences.getInstance().isNeverScanned());
        // Home and the scan screen re-read the level on the stored result, as this subscriber hears it.
        assertEquals(1, events.count);
        // The scan screen stays registered with the event bus after it starts the result screen.
        assertTrue(EventBusManager.getInstance().isRegistered(scan));
        EventBusManager.getInstance().unregister(events);
    }

    /**
     * Counts the ScanResultEvent.HandleDatas events the bus delivers. The test registers it before
     * the scan and unregisters it at the end.
     */
    public static class ResultEvents {
        int count;

        public void onEventMainThread(ScanResultEvent.HandleDatas event) {
            count++;
        }
    }

    @Test
    public void scanFindingNothingShowsTheSafePage() throws Exception {
        // No apps, threats or files are set up here, so the scan has nothing to report.
        final ScanActivity scan = startScanFromHome();
        runUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        // With no findings, the result screen starts the safety page as soon as it is created, so
        // its first started activity is that page.
        Intent safe = shadowOf(result).getNextStartedActivity();
        assertEquals(ScanResultSafetyActivity.class.getName(), safe.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ScanResultSafetyActivity.class, safe).setup().get();
        frame();
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.result_safe_junk_content)));
        assertEquals("SAFETY", ScanManager.getInstance().getLastScanLevel());
    }

    @Test
    public void backDuringTheScanAsksToContinueOrStop() throws Exception {
        final ScanActivity stopped = startScanFromHome();
        // The back key opens a dialog instead of leaving the scan screen.
        stopped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_stop).performClick();
        // Stop returns to home and finishes the scan screen.
        assertEquals(CleanMainActivity.class.getName(), shadowOf(stopped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stopped.isFinishing());
        // Waits three seconds of real time while running the looper, giving a stopped scan room to
        // finish anyway. Neither a stored scan time nor a started result screen may appear.
        final long end = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0L, AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L));
        // The home intent was already taken off the queue, so null here means nothing else was
        // started after the stop.
        assertNull(shadowOf(stopped).getNextStartedActivity());

        // A second scan checks the other button: continue closes the dialog, and the scan still
        // reaches the result screen.
        final ScanActivity scan = startScanFromHome();
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        runUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(ScanResultActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installingAnAppNotifiesWhatTheScanFound() throws Exception {
        // The threat data is in place before the first install, so the added app is matched as it
        // arrives.
        writeThreats("{\"threats\":[{\"name\":\"Android.Trojan.Fake\",\"package\":\"com.test.bad\"}]}");
        final NotificationManager nm = (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        install("com.test.bad", "Bad Game");
        // Delivers the package-added broadcast straight to the receivers that the manifest
        // declares.
        added("com.test.bad");
        // A matched threat gives the danger notification, a high-permission app gives the risk
        // notification, and a clean app gives only a toast with its label.
        runUntil(() -> posted(nm, R.string.notification_danger_title));

        install("com.test.spy", "Spy Torch", HIGH_PERMISSIONS);
        added("com.test.spy");
        runUntil(() -> posted(nm, R.string.notification_risk_title));

        // Clears earlier notifications so the last check sees only what the clean install posted.
        nm.cancelAll();
        install("com.test.calc", "Calculator");
        added("com.test.calc");
        runUntil(() -> "Calculator".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /**
     * Matches by the title string in the notification extras, so any posted notification with that
     * title counts.
     */
    private static boolean posted(NotificationManager nm, int title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (app().getString(title).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unlockOpensAutoScanAtMostTheDailyCount() throws Exception {
        // Noon on the device, so that the hours between the unlocks stay on one day.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Uses an offset of 12 minus the current UTC hour, written with a sign and two digits. At
        // 09 UTC this gives GMT+03:00, which puts local time near noon.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
        // Moves the app's first install time two days into the past before the resident service
        // starts.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * 86400000L;
        // Created before the unlocks, since the test expects it to react to them.
        Robolectric.buildService(ResidentService.class).create();
        int opened = 0;
        for (int i = 0; i < 3; i++) {
            // Each round unlocks, lets one second of real time pass with the looper running, and
            // counts the round if the next started activity is the auto-scan screen.
            app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            final long end = System.currentTimeMillis() + 1000;
            runUntil(() -> System.currentTimeMillis() > end);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(AutoScanActivity.class.getName())) {
                opened++;
            }
            // Shifts the stored pop time and the manager's last check back 4.1 hours, so each next
            // unlock looks 4.1 hours later. Three rounds span 8.2 hours, which stays within a day
            // that starts near noon.
            hoursPass(4.1);
        }
        // Three unlocks give only two openings, the daily count this test expects.
        assertEquals(2, opened);
    }

    @Test
    public void realtimeRowOpensAutoScanWhoseButtonScansAndTheResultRunsTheDeepScan() throws Exception {
        // Sets up a 100-byte cache of an installed app, a 500-byte temp file in Download, and an
        // apk whose digest the threat data lists.
        install("com.test.kept", "Kept");
        write(external("Android/data/com.test.kept/cache/a.bin"), new byte[100]);
        write(external("Download/old.tmp"), new byte[500]);
        File apk = write(external("Download/free-game.apk"), "trojan".getBytes("UTF-8"));
        // This threat entry is keyed by the apk's md5, not by a package name.
        writeThreats("{\"threats\":[{\"name\":\"Android.Trojan.Fake\",\"md5\":\"" + AppScanner.md5(apk) + "\"}]}");
        CleanMainActivity home = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        frame();
        // Taps the auto-scan row on home by its title text, climbing to the clickable parent.
        clickText(home.getWindow().getDecorView(), home.getString(R.string.setting_auto_scan_title));
        Intent popup = shadowOf(home).getNextStartedActivity();
        assertEquals(AutoScanActivity.class.getName(), popup.getComponent().getClassName());
        Activity auto = Robolectric.buildActivity(AutoScanActivity.class, popup).setup().get();
        auto.findViewById(R.id.btn_auto_scan).performClick();
        Intent scanIntent = shadowOf(auto).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        final Activity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        runUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // The plain scan counts only the 100-byte cache and finds no extra virus file, so the
        // Download files are not covered yet.
        assertEquals(100L, ScanManager.getInstance().getJunkSize());
        assertEquals(0, ScanManager.getInstance().getExtraVirusCount());

        Activity result = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        // Waits for the scan screen to finish after the result screen is built.
        runUntil(() -> scan.isFinishing());
        clickText(result.getWindow().getDecorView(), result.getString(R.string.scan_result_deep_button));
        Intent sd = shadowOf(result).getNextStartedActivity();
        assertEquals(DeepScannerActivity.class.getName(), sd.getComponent().getClassName());
        final Activity deep = Robolectric.buildActivity(DeepScannerActivity.class, sd).setup().get();
        runUntil(() -> shadowOf(deep).peekNextStartedActivity() != null);
        // The deep scan adds the 500-byte Download file (100 + 500 = 600) and finds the apk by its
        // digest, which raises the level to DANGER.
        assertTrue(ScanManager.getInstance().isDeepScan());
        assertEquals(600L, ScanManager.getInstance().getJunkSize());
        assertEquals(apk, ScanManager.getInstance().getVirusFiles().get(0));
        assertEquals("DANGER", ScanManager.getInstance().getLastScanLevel());
    }

    /**
     * Opens home, taps the virus row, checks that the started intent targets ScanActivity and
     * builds that screen from it.
     */
    private static ScanActivity startScanFromHome() {
        CleanMainActivity home = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        home.findViewById(R.id.keep_rl_virus).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /** The system hands the broadcast to the receivers the manifest declares for it. */
    private static void added(String pkg) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Calls onReceive directly on each receiver that Robolectric lists, on the test thread.
        for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(intent)) {
            receiver.onReceive(app(), intent);
        }
    }

    /** The times the auto-scan check compares with now move back. */
    private static void hoursPass(double hours) throws Exception {
        // For example, 4.1 hours comes to 14,760,000 ms.
        long ms = (long) (hours * 3600000L);
        AppPreferences.getInstance().setLastPopTime(AppPreferences.getInstance().getLastPopTime() - ms);
        // lastCheckTime is private in AutoScanManager, so it is reached by reflection. Renaming
        // that field breaks this helper at run time.
        java.lang.reflect.Field check = AutoScanManager.class.getDeclaredField("lastCheckTime");
        check.setAccessible(true);
        AutoScanManager manager = AutoScanManager.getInstance(app());
        check.setLong(manager, check.getLong(manager) - ms);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
