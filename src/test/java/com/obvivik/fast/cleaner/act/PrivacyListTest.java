/*
 * Tests the privacy risk list reached from the drawer. Three packages are installed with 16, 11
 * and 1 requested permissions. The test checks that the list orders them by score with risk labels
 * and opens a detail view that groups dangerous permissions first. The detail view must offer
 * uninstall and app-settings intents for the package. Once the package is removed, the detail view
 * closes and the list drops the app.
 */
package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivik.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PrivacyListTest {
    /**
     * Prefix joined in front of each short name, so the array holds fully qualified permission
     * names.
     */
    private static final String P = "android.permission.";
    /**
     * Joins with " android.permission." and puts the prefix on the first name, then splits on
     * spaces. This gives 16 full names such as "android.permission.READ_SMS", with INTERNET last.
     */
    private static final String[] SPY = (P + String.join(" " + P, "READ_SMS", "SEND_SMS", "RECEIVE_SMS", "READ_CONTACTS",
            "WRITE_CONTACTS", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "CAMERA", "RECORD_AUDIO", "READ_CALL_LOG",
            "WRITE_CALL_LOG", "CALL_PHONE", "READ_PHONE_STATE", "READ_CALENDAR", "WRITE_CALENDAR", "INTERNET")).split(" ");

    @Test
    public void drawerPrivacyListsScoredAppsAndDetailShowsDangerFirst() throws Exception {
        install("com.test.spy", "Spy", SPY);
        // The first 11 entries, READ_SMS through WRITE_CALL_LOG, leave out INTERNET, so this app
        // scores 11 x 5 = 55.
        install("com.test.mid", "Mid", java.util.Arrays.copyOf(SPY, 11));
        // A lone normal permission scores 1, which the list labels "Low risk".
        install("com.test.calc", "Calc", P + "INTERNET");

        PrivacyListActivity list = start(PrivacyListActivity.class, fromDrawer(R.string.setting_privacy));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Rows can appear after looper and background time, so waitFor polls until all three are
        // bound.
        waitFor(() -> rv.getChildCount() == 3);
        // 15 dangerous permissions weigh 5 each, INTERNET 1: 76; 11 x 5 = 55; 1.
        assertNotNull(findText(rv.getChildAt(0), "High risk"));
        // Rows are ordered by descending score: 76 for Spy, then 55, then 1.
        assertNotNull(findText(rv.getChildAt(0), "76"));
        assertNotNull(findText(rv.getChildAt(1), "Average risk"));
        assertNotNull(findText(rv.getChildAt(1), "55"));
        assertNotNull(findText(rv.getChildAt(2), "Low risk"));

        click(rv, "Spy");
        ActivityController<PrivacyDetailActivity> detail = Robolectric.buildActivity(PrivacyDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView perms = detail.get().findViewById(R.id.recyclerView);
        // One child per permission, all 16. The section headers sit inside item views rather than
        // in rows of their own.
        waitFor(() -> perms.getChildCount() == SPY.length);
        assertNotNull(findText(perms.getChildAt(0), "Dangerous permissions"));
        // INTERNET is the only normal permission, so its row is last and carries the "Normal
        // permissions" header.
        assertNotNull(findText(perms.getChildAt(SPY.length - 1), "Normal permissions"));
        assertNotNull(findText(perms.getChildAt(SPY.length - 1), P + "INTERNET"));
        assertNotNull(findText(detail.get().getWindow().getDecorView(), "High risk"));

        detail.get().findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Both buttons target the package through a "package:" data URI.
        assertEquals("package:com.test.spy", delete.getDataString());
        detail.get().findViewById(R.id.btn_stop).performClick();
        Intent settings = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.test.spy", settings.getDataString());

        // The user uninstalls the app in the system screen and comes back.
        shadowOf(list.getPackageManager()).removePackage("com.test.spy");
        // Pausing and resuming stands for the return from the uninstall screen; the detail view
        // must notice the package is gone and finish.
        detail.pause().resume();
        assertTrue(detail.get().isFinishing());
        // The list refreshes to the two remaining apps, and no shown view may still say "Spy".
        waitFor(() -> rv.getChildCount() == 2);
        View root = list.getWindow().getDecorView();
        assertNull(findText(root, "Spy"));
        assertNotNull(findText(root, "Mid"));
    }
}
