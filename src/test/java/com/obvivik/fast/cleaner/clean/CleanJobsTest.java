/*
 * Runs each cleaner as a user does: a test taps a tile or card, takes the started activity with
 * next, moves the main looper's clock with idle and reads the texts shown. setUp installs four
 * apps, lists five running processes including this app's own, sets the battery to 50% and 44°C
 * and opens home, so every test starts from that state. Stopped apps are seen through the shadow
 * activity manager, which keeps the last package given to killBackgroundProcesses. Several tests
 * tap the same tile a second time and expect the result page straight away.
 */
package com.obvivik.fast.cleaner.clean;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.widget.CircleProgress;
import com.lorratec.ad.activity.ShowAsActivity;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.CpuCoolActivity;
import com.obvivik.fast.cleaner.act.JunkCleanActivity;
import com.obvivik.fast.cleaner.act.PhoneBoostActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;
import com.obvivik.fast.cleaner.act.ScanActivity;
import com.obvivik.fast.cleaner.act.StartPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.CleanStateManager;
import app.core.DeviceUtils;
import app.core.ExtraKeys;
import app.core.ScanSettings;

import static com.obvivik.fast.cleaner.clean.CleanSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the cleaners and the result page, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CleanJobsTest {
    /**
     * Built anew in each setUp; the tests tap its tiles and take the activities it starts from its
     * shadow.
     */
    private CleanMainActivity home;

    @Before
    public void setUp() {
        install("com.test.game", "Game");
        install("com.test.chat", "Chat");
        install("com.test.maps", "Maps");
        install("com.wifimaster.network.speedtest", "Speed");
        // Game gets this JVM's pid, so it is the app whose memory can be read. This app and the
        // Speed package are listed too, yet the lists below show only Game, Chat and Maps, so both
        // are left out.
        running("com.test.game", LIVE_PID, app().getPackageName(), 9001, "com.test.chat", 9002,
                "com.wifimaster.network.speedtest", 9003, "com.test.maps", 9004);
        // Level 50 of scale 100, and 44°C passed as 440 tenths, which the saver and cooler titles
        // show.
        battery(50, 44);
        home = TestSteps.home(new Intent()).get();
    }

    @Test
    public void ramCardBoostsTheSelectedAppsThenOpensTheResultWithin5Minutes() {
        home.findViewById(R.id.ll_card1).performClick();
        PhoneBoostActivity boost = next(home, PhoneBoostActivity.class);
        // Lets the app list load before its rows are read.
        idle(100);
        RecyclerView list = (RecyclerView) boost.findViewById(R.id.rv_apps);
        assertEquals("Game\nChat\nMaps\n", texts(list));
        assertEquals("3 apps running", text(boost, R.id.tv_title));

        // Adapter position 2 is Maps in the order checked above; the tap deselects it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // Maps stays
        boost.findViewById(R.id.btn_action).performClick();
        // Game and Chat are stopped in list order and Maps is skipped, so Chat is the last package
        // stopped.
        assertEquals("com.test.chat", shadowOf(am()).getBackgroundPackage());
        idle(1000);
        ResultSafetyActivity result = next(boost, ResultSafetyActivity.class);
        long freed = result.getIntent().getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
        // A positive size rests on Game, whose live pid gives it real memory.
        assertTrue(freed > 0);
        assertEquals(DeviceUtils.formatSize(freed) + " of memory freed", text(result, R.id.tv_result_title));
        // The "result_int" ad that home preloaded shows over the result until closed.
        ShowAsActivity ad = next(result, ShowAsActivity.class);
        assertEquals("Ad: result_int", text(ad, R.id.ad_title_text));
        ad.findViewById(R.id.ad_skip_close_panel).performClick();
        assertTrue(ad.isFinishing());

        home.findViewById(R.id.ll_card1).performClick();
        next(home, ResultSafetyActivity.class);
        // next consumes each started intent, so null here means the second tap started only the
        // result page, with no boost screen or ad.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void cleanTileAsksForStorageThenCleansTheScannedJunk() throws Exception {
        File a = write("Android/data/com.test.game/cache/a.tmp", 3000);
        File b = write("Android/data/com.test.chat/cache/b.tmp", 2000);
        // The scan runs in the background; runUntil pumps the looper until junk is reported,
        // failing after 20 s.
        ScanManager.getInstance().prepareScan();
        runUntil(() -> CleanStateManager.getInstance().hasScannedJunk());

        // The tile with id keep_rl_cool opens the junk cleaner, as the next line checks.
        home.findViewById(R.id.keep_rl_cool).performClick();
        JunkCleanActivity junk = next(home, JunkCleanActivity.class);
        // The title stays empty until storage access is granted.
        assertEquals("", text(junk, R.id.tv_title));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks posted by the dialog button without moving the clock, so the
        // permission request has been made.
        idle(0);
        assertEquals(Constant.REQUEST_STATUS_CODE, shadowOf(junk).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric records the grant but does not call back, so the result is delivered by
        // hand.
        junk.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        // 3000 + 2000 bytes from the two files written above.
        assertEquals(DeviceUtils.formatSize(5000) + " of junk", text(junk, R.id.tv_title));
        String files = texts(junk.findViewById(R.id.list_junk));
        assertTrue(files, files.contains("a.tmp  " + DeviceUtils.formatSize(3000)) && files.contains("b.tmp"));

        junk.findViewById(R.id.btn_action).performClick();
        // The files are gone as soon as the click returns, before any looper run.
        assertFalse(a.exists() || b.exists());
        ResultSafetyActivity result = next(junk, ResultSafetyActivity.class);
        assertEquals(DeviceUtils.formatSize(5000) + " of junk cleaned", text(result, R.id.tv_result_title));

        home.findViewById(R.id.keep_rl_cool).performClick();
        // Nothing is left to clean, so the tile goes straight to the result page.
        assertEquals("No junk to clean", text(next(home, ResultSafetyActivity.class), R.id.tv_result_title));
    }

    @Test
    public void coolingTileCoolsTheCpuThenOpensTheResultWithin5Minutes() {
        // keep_rl_file opens the CPU cooler, as the next line checks.
        home.findViewById(R.id.keep_rl_file).performClick();
        CpuCoolActivity cool = next(home, CpuCoolActivity.class);
        idle(100);
        assertEquals("CPU 44°C", text(cool, R.id.tv_title));
        assertEquals("Game\nChat\nMaps\n", texts(cool.findViewById(R.id.rv_apps)));

        // The temperature is lowered before the action so the result can report 44 - 41 = 3°C.
        battery(50, 41);
        cool.findViewById(R.id.btn_action).performClick();
        // All three apps stay selected here, so Maps, the last in the list, is the last stopped.
        assertEquals("com.test.maps", shadowOf(am()).getBackgroundPackage());
        idle(1000);
        ResultSafetyActivity result = next(cool, ResultSafetyActivity.class);
        assertEquals("CPU cooled by 3°C", text(result, R.id.tv_result_title));
        assertEquals("CPU now 41°C", text(result, R.id.tv_result_desc));

        home.findViewById(R.id.keep_rl_file).performClick();
        CpuCoolActivity again = next(home, CpuCoolActivity.class);
        // With no clock moved, the cooler opened again starts the result page at once, which shows
        // the current 41°C.
        idle(0);
        assertEquals("CPU temperature: 41°C",
                text(next(again, ResultSafetyActivity.class), R.id.tv_result_title));
    }

    @Test
    public void batteryTileSavesBatteryThenOpensTheResultWithinTheInterval() {
        // Charge counter 2000 mAh and current -500 mA, a draining battery: 2000 / 500 = 4 h left.
        draw(2000, 500);
        home.findViewById(R.id.keep_rl_battery).performClick();
        BatterySaverActivity saver = next(home, BatterySaverActivity.class);
        idle(100);
        assertEquals("Battery 50%", text(saver, R.id.tv_title));
        assertEquals("3 apps are draining the battery", text(saver, R.id.tv_desc));
        // getChildCount counts only laid-out rows; the tall w400dp-h2000dp screen gives all three
        // rows room.
        assertEquals(3, ((RecyclerView) saver.findViewById(R.id.rv_apps)).getChildCount());

        // Set before the tap, so the saver's estimate after the action uses 400 mA.
        draw(2000, 400);
        saver.findViewById(R.id.btn_action).performClick();
        assertEquals("com.test.maps", shadowOf(am()).getBackgroundPackage());
        idle(1000);
        ResultSafetyActivity result = next(saver, ResultSafetyActivity.class);
        // 2000 mAh lasted 4 h at 500 mA and lasts 5 h at 400 mA.
        assertEquals("Battery time extended by 1 h 0 min", text(result, R.id.tv_result_title));
        assertEquals("Calls: 5 h 0 min · Wi-Fi: 4 h 0 min · Video: 3 h 0 min", text(result, R.id.tv_result_desc));

        home.findViewById(R.id.keep_rl_battery).performClick();
        // The second tap shows the recorded extension on the result page without the saver screen.
        assertEquals("Battery time extended by 1 h 0 min",
                text(next(home, ResultSafetyActivity.class), R.id.tv_result_title));
    }

    @Test
    public void resultPageShowsItsHeaderTheRamAndStorageCardsAndCardsThatOpenTheirScreens() {
        // With fast charge off, its card stays on the page, to be tapped further down.
        ScanSettings.getInstance().setFastChargeEnabled(false);
        ResultSafetyActivity result = Robolectric.buildActivity(ResultSafetyActivity.class, new Intent()
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN)
                .putExtra(Constant.ProcessKey.Booster.CleanSpace, 0)).setup().get();
        idle(2000);
        assertEquals("No junk to clean", text(result, R.id.tv_result_title));
        RecyclerView heads = (RecyclerView) result.findViewById(R.id.rv_head_cards);
        // Exactly two head cards, RAM then Storage.
        assertEquals(2, heads.getChildCount());
        assertEquals("RAM", ((TextView) heads.getChildAt(0).findViewById(R.id.item_type)).getText().toString());
        assertEquals("Storage", ((TextView) heads.getChildAt(1).findViewById(R.id.item_type)).getText().toString());
        heads.getChildAt(0).findViewById(R.id.keep_item_main).performClick();
        next(result, PhoneBoostActivity.class);
        // Bound again, each row still holds one card.
        heads.getAdapter().notifyDataSetChanged();
        idle(2000);
        // A rebind that added a second view to a row would show here as a child count above one.
        for (int i = 0; i < heads.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) heads.getChildAt(i)).getChildCount());
        }

        ViewGroup cards = (ViewGroup) result.findViewById(R.id.rv_cards);
        String titles = texts(cards);
        // The Junk Clean card is absent on a CLEAN result.
        assertFalse(titles, titles.contains("Junk Clean"));
        assertTrue(titles, titles.contains("CPU Cooler") && titles.contains("App Lock"));
        button(cards, "CPU Cooler").performClick();
        // The cooler opened from a card carries fromGeneralCard as its source extra.
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard, next(result, CpuCoolActivity.class)
                .getIntent().getIntExtra(Constant.ProcessKey.ProcessTypeSource, 0));
        button(cards, "Battery Saver").performClick();
        next(result, BatterySaverActivity.class);
        button(cards, "Security Scan").performClick();
        next(result, ScanActivity.class);
        // Turned on, the fast charge card goes and the cards below it move up.
        button(cards, "Fast Charge").performClick();
        // Lets the posted update of the card list run before its texts are read.
        idle(0);
        titles = texts(cards);
        assertFalse(titles, titles.contains("Fast Charge"));
        assertTrue(titles, titles.contains("Enjoying the app?") && titles.contains("Share") && titles.contains("Sponsored"));

        ResultSafetyActivity notify = Robolectric.buildActivity(ResultSafetyActivity.class, new Intent()
                .putExtra(ExtraKeys.RESULT_TYPE, 1000).putExtra("listSize", 4)).setup().get();
        assertEquals("4 notifications cleaned", text(notify, R.id.tv_result_title));
    }

    @Test
    public void resultPageCirclesDrawAtTheirLaidOutSizeAndFollowTheLastAnimation() {
        ResultSafetyActivity result = Robolectric.buildActivity(ResultSafetyActivity.class, new Intent()
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN)).setup().get();
        idle(2000);
        FrameLayout content = (FrameLayout) ((RecyclerView) result.findViewById(R.id.rv_head_cards))
                .getChildAt(0).findViewById(R.id.content);
        // Child 1 of the RAM card's content frame is its progress circle.
        CircleProgress circle = (CircleProgress) content.getChildAt(1);

        // A circle given no size takes the one it is laid out at.
        CircleProgress plain = new CircleProgress(result);
        content.addView(plain);
        idle(100);
        ShadowCanvas.CirclePaintHistoryEvent disc = shadowOf(drawn(plain)).getDrawnCircle(0);
        // A centre at half the laid-out width shows the circle took its size from layout.
        assertEquals(plain.getWidth() / 2, (int) disc.centerX);
        assertTrue(disc.radius > 0);
        // A circle too small for its label is still drawn.
        CircleProgress small = new CircleProgress(result);
        content.addView(small, new FrameLayout.LayoutParams(20, 20));
        idle(100);
        // Drawing must not throw at 20 by 20 pixels; no output is checked.
        drawn(small);

        // Started again at 20% while the run to 80% goes on, the arc ends at 20%.
        circle.animateProgress(80, 800);
        idle(400);
        circle.animateProgress(20, 200);
        idle(1000);
        // The later run wins: 20% of 360° is 72°, and the earlier run to 80% does not resume.
        assertEquals(72f, shadowOf(drawn(circle)).getDrawnArc(0).sweepAngle, 0.01f);
    }

    /**
     * Draws the view into a bitmap of its own size and returns the canvas, whose recorded circles
     * and arcs the tests read through shadowOf.
     */
    private static Canvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void oneTapShortcutStopsTheBackgroundAppsAndTellsItInAToast() {
        // The plain launch in setUp boosts nothing.
        assertNull(shadowOf(am()).getBackgroundPackage());
        // The start page pins the shortcut read on the next line, so it must run first.
        Robolectric.buildActivity(StartPageActivity.class).setup();
        Intent shortcut = app().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        TestSteps.home(shortcut);
        // All three listed apps were stopped, Maps last.
        assertEquals("com.test.maps", shadowOf(am()).getBackgroundPackage());
        // Only the start of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Boosted: 3 apps stopped, "));
        home.findViewById(R.id.ll_card1).performClick();
        // After the shortcut's boost, the RAM card goes straight to the result page.
        next(home, ResultSafetyActivity.class);
    }

    /** The button of the card with this title. */
    private static View button(ViewGroup cards, String title) {
        // Looks only at direct children and returns the first card whose title matches; cards with
        // no card_title view are skipped.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            TextView cardTitle = (TextView) card.findViewById(R.id.card_title);
            if (cardTitle != null && title.equals(cardTitle.getText().toString())) {
                return card.findViewById(R.id.card_button);
            }
        }
        // Failing with the title names the missing card in the test report.
        throw new AssertionError("no card " + title);
    }
}
