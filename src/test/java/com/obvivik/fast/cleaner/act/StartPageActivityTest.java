/*
 * Tests the launcher entry screen. The activity is resolved the way the launcher resolves it. On
 * the first launch the guide must show a single privacy-policy link and two consent boxes; box one
 * gates the button and box two decides whether the protection settings are turned on together. The
 * guide must store first_launch as false, open the home screen with a first_launch extra and
 * request one pinned shortcut across launches. On later launches the guide is hidden, home opens
 * at once and the start page finishes after one second.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.swipe.SwipeSdk;
import com.obvivik.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.CallEndSettings;
import app.core.PrefsUtil;
import app.core.ScanSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /** Starts the manifest's launcher activity as the launcher does (INTERNET is granted at install). */
    static StartPageActivity launch() {
        // Returns the activity of an already set-up controller.
        return launchController().get();
    }

    static ActivityController<StartPageActivity> launchController() {
        Context app = RuntimeEnvironment.getApplication();
        // INTERNET is granted up front, as installation would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match for this package, and the next lines assert it is
        // StartPageActivity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // NEW_TASK is added as a launcher would add it when starting the app.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(StartPageActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(StartPageActivity.class, intent).setup();
    }

    private static int pinnedShortcuts() {
        // Counts the pinned shortcuts, so repeated launches can be shown to request the shortcut
        // only once.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts().size();
    }

    private static boolean protectionOn() {
        // The real-time flag is the reference; each of the four linked settings must match it.
        boolean on = ScanSettings.getInstance().isRealTimeScanEnabled();
        Context app = RuntimeEnvironment.getApplication();
        // The default is !on, so a preference that was never written fails the assertion instead
        // of matching by default.
        assertEquals(on, PrefsUtil.getBoolean(app, "incoming_call_location", !on));
        assertEquals(on, PrefsUtil.getBoolean(app, "install_scan", !on));
        assertEquals(on, CallEndSettings.getInstance().isCallEndEnabled());
        assertEquals(on, SwipeSdk.isEnable());
        return on;
    }

    @Test
    public void firstLaunchGuideWithSecondBoxUntickedTurnsProtectionOffAndOpensHome() {
        StartPageActivity start = launch();
        // On a first launch the guide layout must be shown.
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl_guide).getVisibility());
        TextView rule = start.findViewById(R.id.tv_rule);
        assertEquals(start.getString(R.string.guide_agree1_text), rule.getText().toString());
        // The rule text must carry exactly one clickable span.
        ClickableSpan[] links = ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Characters 11 to 25 hold the 14-character link text "Privacy Policy".
        assertEquals("Privacy Policy", rule.getText().subSequence(11, 25).toString());
        links[0].onClick(rule);
        assertEquals("https://privacy.example/privacy-policy", shadowOf(start).getNextStartedActivity().getDataString());
        // Protection stays off until the guide button is pressed, but the shortcut is already
        // pinned while the guide is shown.
        assertFalse(protectionOn());
        assertEquals(1, pinnedShortcuts());

        View button = start.findViewById(R.id.guide_btn);
        start.findViewById(R.id.img_agree1).performClick();
        // Unticking box one makes the button unclickable, and ticking it again restores it.
        assertFalse(button.isClickable());
        start.findViewById(R.id.img_agree1).performClick();
        assertTrue(button.isClickable());
        // Unticking box two before pressing the button keeps every protection setting off.
        start.findViewById(R.id.img_agree2).performClick();
        button.performClick();

        assertFalse(protectionOn());
        // Default true, so only a stored false passes.
        assertFalse(PrefsUtil.getBoolean(start, "first_launch", true));
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(CleanMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("first_launch", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstLaunchGuideWithBothBoxesTickedTurnsProtectionOnAndShortcutIsRequestedOnce() {
        StartPageActivity start = launch();
        // The boxes start ticked, so pressing the button at once turns protection on.
        start.findViewById(R.id.guide_btn).performClick();
        assertTrue(protectionOn());
        assertTrue(shadowOf(start).getNextStartedActivity().getBooleanExtra("first_launch", false));

        // A second launch must not pin another shortcut; the count stays 1.
        launch();
        assertEquals(1, pinnedShortcuts());
    }

    @Test
    public void laterLaunchOpensHomeAndClosesStartPageAfterOneSecond() {
        // A stored false makes this a later launch, so the guide is skipped.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_launch", false);
        StartPageActivity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.rl_guide).getVisibility());
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(CleanMainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("first_launch", true));
        // Home is the only activity started.
        assertNull(shadowOf(start).getNextStartedActivity());

        // At 900 ms the start page is still open; the next 100 ms reach the one-second mark, and
        // only then is it finishing.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(start.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(start.isFinishing());
    }
}
