package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivik.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PrivacyListTest {
    private static final String P = "android.permission.";
    private static final String[] SPY = {P + "READ_SMS", P + "SEND_SMS", P + "RECEIVE_SMS", P + "READ_CONTACTS",
            P + "WRITE_CONTACTS", P + "ACCESS_FINE_LOCATION", P + "ACCESS_COARSE_LOCATION", P + "CAMERA",
            P + "RECORD_AUDIO", P + "READ_CALL_LOG", P + "WRITE_CALL_LOG", P + "CALL_PHONE", P + "READ_PHONE_STATE",
            P + "READ_CALENDAR", P + "WRITE_CALENDAR", P + "INTERNET"};

    @Test
    public void drawerPrivacyListsScoredAppsAndDetailShowsDangerFirst() throws Exception {
        install("com.test.spy", "Spy", SPY);
        String[] mid = new String[11];
        System.arraycopy(SPY, 0, mid, 0, 11);
        install("com.test.mid", "Mid", mid);
        install("com.test.calc", "Calc", P + "INTERNET");

        Intent open = fromDrawer(R.string.setting_privacy);
        final PrivacyListActivity list = start(PrivacyListActivity.class, open);
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        View root = list.getWindow().getDecorView();
        // 15 dangerous permissions x 5 + INTERNET 1 = 76, 11 x 5 = 55, 1.
        assertNotNull(findText(root, "76"));
        assertNotNull(findText(root, "55"));
        assertEquals("High risk", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertNotNull(findText(rv.getChildAt(1), "Average risk"));
        assertNotNull(findText(rv.getChildAt(2), "Low risk"));

        click(root, "Spy");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<PrivacyDetailActivity> detail = Robolectric.buildActivity(PrivacyDetailActivity.class, detailIntent).setup();
        final RecyclerView perms = detail.get().findViewById(R.id.recyclerView);
        waitFor(() -> perms.getChildCount() == SPY.length);
        assertNotNull(findText(perms.getChildAt(0), "Dangerous permissions"));
        assertTrue(findText(perms, P + "INTERNET") != null);
        assertNotNull(findText(perms.getChildAt(SPY.length - 1), "Normal permissions"));
        assertNotNull(findText(detail.get().getWindow().getDecorView(), "High risk"));

        detail.get().findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.test.spy", delete.getDataString());
        detail.get().findViewById(R.id.btn_stop).performClick();
        Intent settings = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.test.spy", settings.getDataString());

        // The user uninstalls the app in the system screen and comes back.
        shadowOf(list.getPackageManager()).removePackage("com.test.spy");
        detail.pause().resume();
        assertTrue(detail.get().isFinishing());
        waitFor(() -> rv.getChildCount() == 2);
        assertNull(findText(root, "Spy"));
        assertNotNull(findText(root, "Mid"));
    }
}
