/*
 * Drives the home screen through its real start path and checks what it shows and what it
 * launches. device() fixes the memory and storage that every test sees and marks the user as
 * returning. openHome then goes through the start page, builds home from the intent the start page
 * sent and takes the start page down once its one-second wait has passed. Launches are read with
 * started or getNextStartedActivity after clearStarted has emptied the queue, so each assertion
 * matches one click. The drawer is moved with frames, which also draws the window, while idle only
 * runs the looper. The tests cover the home cards and tiles, the drawer header and rows, the
 * upgrade dialog's interval, the screen ad and app-lock tip, rotation, and the phone-boost
 * shortcut.
 */
package com.obvivik.fast.cleaner.act;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.UIBean.NavigateItemType;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.ui.GoAppLockTipDialog;
import com.ixvidex.security.view.adapter.NavigationAdapter;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.wifi.AllCheckActivity;
import com.obvivik.fast.cleaner.locker.act.AppLockerActivity;
import com.obvivik.fast.cleaner.locker.act.MessageLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.AdManager;
import app.core.AppPreferences;
import app.core.PrefsUtil;
import app.core.SplashDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanMainActivityTest {
    /**
     * One binary gigabyte, 2^30 bytes, the unit the card texts are expected in.
     */
    private static final long GB = 1024L * 1024L * 1024L;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The device: 4 GB RAM with 1 GB free, 64 GB storage with 32 GB free; a returning user. */
    @Before
    public void device() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 64 GB in 4096-byte blocks is 2^24 = 16,777,216 blocks, which fits in an int. Half free
        // and half available gives 32 GB free.
        int blocks = (int) (64 * GB / 4096);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks / 2, blocks / 2);
        // Clearing the first-launch flag makes the start page take the returning-user route to
        // home.
        PrefsUtil.putBoolean(app, "first_launch", false);
    }

    /** Runs frames for the given time: the looper and a draw of the screen (which moves the drawer). */
    private static void frames(CleanMainActivity home, long ms) {
        // The canvas is only a target for drawing; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Each step is 16 ms, about one frame at 60 Hz. For 1000 ms the loop runs 63 steps, t = 0,
        // 16 … 992, which is 1008 ms in all.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Lets the main looper run for the given time, step by step. */
    private static void idle(long ms) {
        // 10 ms steps let delayed messages fire close to their due time; 1000 ms is 100 steps.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Launcher -> start page -> home, as a returning user; the start page closes after 1 s. */
    private ActivityController<CleanMainActivity> openHome() {
        ActivityController<StartPageActivity> start = StartPageActivityTest.launchController();
        // Home is built from the intent the start page sent, so it gets the same extras as in the
        // real flow.
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        ActivityController<CleanMainActivity> home = Robolectric.buildActivity(CleanMainActivity.class, next).setup();
        // The second of idling lets the start page's delayed finish run; the assertion fails if it
        // has not.
        idle(1000);
        assertTrue(start.get().isFinishing());
        // The start page is taken down so that only home is alive for the rest of the test.
        start.pause().stop().destroy();
        return home;
    }

    private static String started(CleanMainActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // An explicit intent gives its target class name; an implicit one falls back to its
        // action. The result is null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static void clearStarted(CleanMainActivity home) {
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue. Later calls to started then see only launches made after this point.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
    }

    private static void back(CleanMainActivity home) {
        // A full press is a down followed by an up, so both are sent.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(CleanMainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsRamAndStorageCardsAndTilesOpenTheirScreens() {
        CleanMainActivity home = openHome().get();
        // RAM: 3 GB used of 4 is 75 %. Storage: 32 GB used of 64 is 50 %. Sizes are shown with two
        // decimals.
        assertEquals("75", text(home, R.id.txt));
        assertEquals("3.00 GB", text(home, R.id.keeper_item_used1));
        assertEquals("4.00 GB", text(home, R.id.keeper_item_total1));
        assertEquals("50", text(home, R.id.txt2));
        assertEquals("32.00 GB", text(home, R.id.keeper_item_used2));
        assertEquals("64.00 GB", text(home, R.id.keeper_item_total2));

        // Launches made during start-up are dropped, so each click below is checked against its
        // own launch.
        clearStarted(home);
        // started pops exactly one launch, so each click is read back before the next click.
        home.findViewById(R.id.keep_rl_virus).performClick();
        assertEquals(ScanActivity.class.getName(), started(home));
        home.findViewById(R.id.keep_rl_cool).performClick();
        assertEquals(ResultSafetyActivity.class.getName(), started(home));
        home.findViewById(R.id.keep_rl_battery).performClick();
        assertEquals(BatterySaverActivity.class.getName(), started(home));
        home.findViewById(R.id.keep_rl_file).performClick();
        assertEquals(CpuCoolActivity.class.getName(), started(home));
        home.findViewById(R.id.ll_card1).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), started(home));
        home.findViewById(R.id.ll_card2).performClick();
        // The storage card opens the result page in CLEAN mode, so the extra is checked as well as
        // the class.
        Intent clean = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CLEAN, clean.getSerializableExtra(Constant.ProcessKey.ProcessType));

        // Volume keys reach the system's handling: home does not consume them.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back leaves home open and the second one finishes it.
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    private static void clickRow(CleanMainActivity home, NavigateItemType type) {
        // A RecyclerView keeps view holders only for laid-out positions, so the row is scrolled
        // into view and the looper run before findViewHolderForAdapterPosition is called. The test
        // fails when no row has the type.
        RecyclerView list = home.findViewById(R.id.list);
        NavigationAdapter adapter = (NavigationAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getItemId() == type) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + type);
    }

    @Test
    public void menuOpensDrawerWhoseHeaderAndRowsOpenTheirScreens() {
        CleanMainActivity home = openHome().get();
        clearStarted(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.rl_menu).performClick();
        // The drawer slides open over time; a second of drawn frames lets it finish opening.
        frames(home, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // The header is the first child of rl_head_vp; its title and content texts are checked
        // before it is clicked.
        LinearLayout header = (LinearLayout) ((android.view.ViewGroup) home.findViewById(R.id.rl_head_vp)).getChildAt(0);
        assertEquals(home.getString(R.string.security_level), ((TextView) header.findViewById(R.id.nav_head_title)).getText().toString());
        assertEquals(ScanManager.getInstance().getSecurityLevelText(), ((TextView) header.findViewById(R.id.nav_head_content)).getText().toString());

        header.performClick();
        assertEquals(GrantPermissonsActivity.class.getName(), started(home));
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(home));

        // LinkedHashMap keeps insertion order, so rows are clicked in the listed order. The row
        // name is the assertion message, so a failure names its row. ALBUM and APPLOCKER both lead
        // to AppLockerActivity.
        Map<NavigateItemType, Class<?>> rows = new LinkedHashMap<>();
        rows.put(NavigateItemType.SCAN, ScanActivity.class);
        rows.put(NavigateItemType.APPLOCKER, AppLockerActivity.class);
        rows.put(NavigateItemType.MSG_LOCKER, MessageLockActivity.class);
        rows.put(NavigateItemType.ALBUM, AppLockerActivity.class);
        rows.put(NavigateItemType.Booster, ResultSafetyActivity.class);
        rows.put(NavigateItemType.Batter, BatterySaverActivity.class);
        rows.put(NavigateItemType.PhoneBooster, PhoneBoostActivity.class);
        rows.put(NavigateItemType.CPUCOOL, CpuCoolActivity.class);
        rows.put(NavigateItemType.Monitor, ProcessInfoActivity.class);
        rows.put(NavigateItemType.WIFI, AllCheckActivity.class);
        rows.put(NavigateItemType.Privacy, PrivacyListActivity.class);
        rows.put(NavigateItemType.RealtimeScan, AutoScanActivity.class);
        rows.put(NavigateItemType.FeedBack, FeedbackActivity.class);
        rows.put(NavigateItemType.Setting, SettingsActivity.class);
        for (Map.Entry<NavigateItemType, Class<?>> row : rows.entrySet()) {
            clickRow(home, row.getKey());
            assertEquals(row.getKey().name(), row.getValue().getName(), started(home));
        }

        clickRow(home, NavigateItemType.Share);
        // Share starts a chooser rather than a screen. The chooser wraps an ACTION_SEND whose
        // stream is an image the app has written to share/share_app.png under its external files
        // dir.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(home.getExternalFilesDir(null), "share/share_app.png").length() > 0);
        assertTrue(image.toString().endsWith("share_app.png"));

        RecyclerView list = home.findViewById(R.id.list);
        // Update is the last row, and its badge shows before it is used.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View update = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals(View.VISIBLE, update.findViewById(R.id.nav_item_badge).getVisibility());
        clickRow(home, NavigateItemType.Update);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.obvivik.fast.cleaner", market.getDataString());
        // Using Update closes the drawer, and these frames let the closing finish.
        frames(home, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        // The config's version code is the one updated to: the badge stays cleared.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        update = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals(View.GONE, update.findViewById(R.id.nav_item_badge).getVisibility());
    }

    private static int shownUpgradeDialogs() {
        int count = 0;
        // ShadowDialog keeps every dialog shown during the test, including closed ones, so this
        // count only grows and tells how often the upgrade dialog was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SplashDialog) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void upgradeDialogShowsItsContentsOncePerInterval() {
        CleanMainActivity home = openHome().get();
        assertEquals(1, shownUpgradeDialogs());
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog instanceof SplashDialog && dialog.isShowing());
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_upgrade_version)).getText().toString());
        LinearLayout contents = dialog.findViewById(R.id.ll_upgrade_contents);
        assertEquals(3, contents.getChildCount());
        assertEquals(home.getString(R.string.upgrade_content_one), ((TextView) contents.getChildAt(0)).getText().toString());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        // Clicking upgrade closes the dialog and opens the market page for this app.
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.obvivik.fast.cleaner", shadowOf(home).getNextStartedActivity().getDataString());

        // A second home within the interval adds no new upgrade dialog.
        openHome();
        assertEquals(1, shownUpgradeDialogs());
        long shown = PrefsUtil.getLong(app, "upgrade_show_time", 0L);
        // Moving the stored show time 25 hours back is enough to pass the interval, so the third
        // home shows the dialog again and the count becomes 2.
        PrefsUtil.putLong(app, "upgrade_show_time", shown - 25 * 60 * 60 * 1000L);
        openHome();
        assertEquals(2, shownUpgradeDialogs());
    }

    @Test
    public void backFromBackgroundShowsScreenAdAndAppLockTipYesOpensAppLocker() {
        // The install time is set to two days ago before home opens; with it, home shows the
        // app-lock tip.
        AppPreferences.getInstance().setInstallTime(System.currentTimeMillis() - 2 * Constant.DAY_TIME_MILIS);
        ActivityController<CleanMainActivity> controller = openHome();
        CleanMainActivity home = controller.get();
        // A start through the start page shows no screen ad: the skip button is absent.
        assertNull(home.findViewById(R.id.screen_ad_skip));

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof GoAppLockTipDialog && tip.isShowing());
        clearStarted(home);
        tip.findViewById(R.id.btn_app_lock_yes).performClick();
        Intent locker = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLockerActivity.class.getName(), locker.getComponent().getClassName());
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromHomeTipDilog,
                locker.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
        // Accepting the tip also records that the app locker has been opened.
        assertTrue(AppPreferences.getInstance().isAppLockerOpened());

        // pause and stop followed by restart and resume imitate leaving the app and coming back.
        // After a second, the screen ad and its skip button are there, and skipping removes them.
        controller.pause().stop();
        controller.restart().resume();
        idle(1000);
        assertNotNull(home.findViewById(R.id.screen_ad_skip));
        home.findViewById(R.id.screen_ad_skip).performClick();
        assertNull(home.findViewById(R.id.screen_ad_skip));

        // A blocked placement shows no screen ad.
        AdManager.getInstance().getConfig().blocked.add("start_page");
        controller.pause().stop();
        controller.restart().resume();
        idle(1000);
        assertNull(home.findViewById(R.id.screen_ad_skip));
    }

    @Test
    public void rotatingHomeIsNoComebackFromTheBackgroundAndShowsNoScreenAd() {
        ActivityController<CleanMainActivity> controller = openHome();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation takes home through a configuration change, which must not be taken for a return
        // from the background.
        controller.configurationChange(landscape);
        idle(1000);
        assertNull(controller.get().findViewById(R.id.screen_ad_skip));
    }

    @Test
    public void drawerPhoneBoostOpensResultPageOnlyWithinFiveMinutesOfTheLastBoost() {
        CleanMainActivity home = openHome().get();
        clearStarted(home);
        // With no recorded last boost, both clicks open the boost screen itself.
        clickRow(home, NavigateItemType.PhoneBooster);
        assertEquals(PhoneBoostActivity.class.getName(), started(home));
        clickRow(home, NavigateItemType.PhoneBooster);
        assertEquals(PhoneBoostActivity.class.getName(), started(home));

        // A last boost one minute ago is inside five minutes, so the row opens the result page in
        // PHONE_BOOST mode instead.
        AppPreferences.getInstance().putLong("PHONE_BOOST_LAST_TIME", System.currentTimeMillis() - 60 * 1000L);
        clickRow(home, NavigateItemType.PhoneBooster);
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
    }
}
