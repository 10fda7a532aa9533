/*
 * Tests the permission screen opened from the home drawer. Each row sends the user to a system
 * settings screen. The test then changes the shadowed system state the way the user would there:
 * the usage-stats app-op, the overlay flag, or the enabled accessibility services. It checks that
 * the row switches to its check mark and that the header moves from "Not protected" to "Basic
 * protection" to "Best protection". Grants made while the activity is stopped are awaited with
 * waitFor, which lets the main looper run so the header can change before the activity is resumed.
 */
package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.svc.BatteryOptimizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GrantPermissionsTest {

    /**
     * Returns the protection level text the screen shows, which the tests follow as each
     * permission is granted.
     */
    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_level_status)).getText().toString();
    }

    /** The row shows its check mark instead of the Allow button. */
    private static boolean granted(Activity screen, String row) {
        // findText returns null when no shown view carries the row's label, so a missing row fails
        // here with a NullPointerException.
        View item = findText(screen.findViewById(R.id.rv_permiss), row);
        // Climbs from the label to the RecyclerView's direct child, so the icon and button lookups
        // below stay inside this row and do not match the first row's views.
        while (item.getParent() != screen.findViewById(R.id.rv_permiss)) {
            item = (View) item.getParent();
        }
        // Both checks must hold, so a row that shows the check mark next to a still-visible Allow
        // button counts as not granted.
        return item.findViewById(R.id.iv_btn).getVisibility() == View.VISIBLE
                && item.findViewById(R.id.btn).getVisibility() == View.GONE;
    }

    /** The device's usage-access switch for this app. */
    private static void setUsageAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the shadow app-op for this process's uid and package. The tests use MODE_IGNORED to
        // start denied and MODE_ALLOWED to act as the user turning the switch on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void grantingEachRowUpdatesRowHeaderAndDrawer() throws Exception {
        // Starts denied, so the screen opens at the lowest level and the first assertion can
        // expect "Not protected".
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        Activity home = home();
        View nav = home.findViewById(R.id.nav_view);
        click(nav, "Not protected");
        // The drawer tap only queued an intent; building the activity from it and calling setup
        // runs create, start and resume.
        ActivityController<GrantPermissonsActivity> c = Robolectric.buildActivity(GrantPermissonsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        GrantPermissonsActivity screen = c.get();
        View root = screen.getWindow().getDecorView();
        assertEquals("Not protected", header(screen));

        // The system has a usage-access screen; the user turns the app on there.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "UsageAccess";
        // Registers a handler for the usage-access action in the shadow package manager, so that
        // intent resolves when the row is tapped.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsApp);
        click(root, "Usage access");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Stops the screen as the user leaves for system settings, then grants the permission
        // while it is stopped.
        c.pause().stop();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The header must change while the activity is still stopped; waitFor keeps the looper
        // running for up to 20 seconds until it does.
        waitFor(() -> "Basic protection".equals(header(screen)));
        // After returning, the row itself must also show the grant.
        c.restart().start().resume();
        assertTrue(granted(screen, "Usage access"));

        click(root, "Display over other apps");
        Intent overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The flag is set before the result comes back, and the result is RESULT_CANCELED. The row
        // turning green therefore shows the screen reads the real overlay state and not the result
        // code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        // Runs the posted work so the result handling and row rebind are done before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(granted(screen, "Display over other apps"));

        // Drops intents queued by earlier steps, so the lookups below see only what the
        // accessibility tap and the stop produce.
        shadowOf(screen).clearNextStartedActivities();
        click(root, "Accessibility");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        c.pause().stop();
        // A one-element array because the lambda below can only capture effectively final locals.
        final Intent[] tip = new Intent[1];
        waitFor(() -> {
            // Each round drains every queued start and keeps the latest one aimed at a class
            // ending in AccessibilityDialogActivity; starts of any other class are ignored.
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                tip[0] = i.getComponent() != null && i.getComponent().getClassName().endsWith("AccessibilityDialogActivity") ? i : tip[0];
            }
            return tip[0] != null;
        });
        // The tip screen receives the accessibility description string in its "content" extra.
        assertEquals(screen.getString(R.string.accessibility_desc), tip[0].getStringExtra("content"));
        // Writes the "package/service class" entry into the secure setting, as the system does
        // when the user enables the service.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                screen.getPackageName() + "/" + BatteryOptimizeService.class.getName());
        waitFor(() -> "Best protection".equals(header(screen)));
        c.restart().start().resume();
        assertTrue(granted(screen, "Accessibility"));
        // The drawer on the home screen started earlier must show the new level too.
        assertNotNull(findText(nav, "Best protection"));
    }

    @Test
    public void headerFollowsWhenTheUserReturnsBeforeThePollSeesTheGrant() throws Exception {
        // Here the activity is resumed right after the grant, with no waitFor. The header must
        // therefore be correct from the resume itself, not only from later looper work.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<GrantPermissonsActivity> c = Robolectric.buildActivity(GrantPermissonsActivity.class).setup();
        click(c.get().getWindow().getDecorView(), "Usage access");
        c.pause().stop();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        c.restart().start().resume();
        assertEquals("Basic protection", header(c.get()));
    }
}
