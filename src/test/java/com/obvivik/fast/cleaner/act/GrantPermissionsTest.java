package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.svc.BatteryOptimizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GrantPermissionsTest {

    private static String header(Activity screen) {
        return ((android.widget.TextView) screen.findViewById(R.id.tv_level_status)).getText().toString();
    }

    private static boolean granted(Activity screen, String row) {
        View item = findText(screen.getWindow().getDecorView(), row);
        while (item.getParent() != screen.findViewById(R.id.rv_permiss)) {
            item = (View) item.getParent();
        }
        return item.findViewById(R.id.iv_btn).getVisibility() == View.VISIBLE
                && item.findViewById(R.id.btn).getVisibility() == View.GONE;
    }

    private static void grantUsageAccess(Context context) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void grantingEachRowUpdatesRowHeaderAndDrawer() throws Exception {
        Activity home = home();
        View nav = home.findViewById(R.id.nav_view);
        click(nav, "Not protected");
        ActivityController<GrantPermissonsActivity> c = Robolectric.buildActivity(GrantPermissonsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        GrantPermissonsActivity screen = c.get();
        assertEquals("Not protected", header(screen));

        // The system's usage-access screen exists; the user turns the app on there.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "UsageAccess";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsApp);
        click(screen.getWindow().getDecorView(), "Usage access");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        c.pause().stop();
        grantUsageAccess(screen);
        waitFor(() -> "Basic protection".equals(header(screen)));
        c.restart().start().resume();
        assertEquals(true, granted(screen, "Usage access"));

        click(screen.getWindow().getDecorView(), "Display over other apps");
        Intent overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertEquals(true, granted(screen, "Display over other apps"));

        click(screen.getWindow().getDecorView(), "Accessibility");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        c.pause().stop();
        final Intent[] tip = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(AccessibilityDialogActivity.class.getName())) {
                    tip[0] = i;
                }
            }
            return tip[0] != null;
        });
        assertEquals(screen.getString(R.string.accessibility_desc), tip[0].getStringExtra("content"));
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                screen.getPackageName() + "/" + BatteryOptimizeService.class.getName());
        waitFor(() -> "Best protection".equals(header(screen)));
        c.restart().start().resume();
        assertEquals(true, granted(screen, "Accessibility"));
        assertNotNull(findText(nav, "Best protection"));
    }

    @Test
    public void headerFollowsWhenTheUserReturnsBeforeThePollSeesTheGrant() throws Exception {
        ActivityController<GrantPermissonsActivity> c = Robolectric.buildActivity(GrantPermissonsActivity.class).setup();
        click(c.get().getWindow().getDecorView(), "Usage access");
        c.pause().stop();
        grantUsageAccess(c.get());
        c.restart().start().resume();
        assertEquals("Basic protection", header(c.get()));
    }
}
