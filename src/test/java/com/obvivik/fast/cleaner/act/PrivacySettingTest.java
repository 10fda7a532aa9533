/*
 * Checks that the privacy scan switches keep their state in new activity instances and decide what
 * a scan counts. The test registers two browser searches, so a full scan counts 2 while "Search
 * history" is ticked, 0 once it is unticked, and 2 again after it is re-ticked. "Clipboard
 * residue" is also unticked, yet re-ticking only the search switch restores 2.
 */
package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.scan.BrowserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PrivacySettingTest {

    /**
     * Finds the checkbox in the settings row that holds the given title; row() walks up to the
     * layout_item row first.
     */
    private static CheckBox box(Activity screen, String title) {
        return (CheckBox) row(screen, title).findViewById(R.id.cb_action);
    }

    @Test
    public void togglesKeepTheirStateAndSteerTheScanCount() throws Exception {
        // Two searches from the test browser provider form the only traces the scan should count.
        BrowserProvider.register("cheap flights", "weather");
        assertEquals(2, privacyScanCount());

        Activity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
        click(settings.findViewById(R.id.container), "Privacy");
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The intent is kept so the same screen can be opened again below as a fresh instance.
        PrivacySettingActivity screen = start(PrivacySettingActivity.class, open);
        assertTrue(box(screen, "Search history").isChecked());
        box(screen, "Search history").performClick();
        box(screen, "Clipboard residue").performClick();
        // Finishing and restarting proves the unticked states were stored, not just held in the
        // first instance.
        screen.finish();

        PrivacySettingActivity again = start(PrivacySettingActivity.class, open);
        assertFalse(box(again, "Search history").isChecked());
        assertFalse(box(again, "Clipboard residue").isChecked());
        // An untouched switch keeps its default ticked state.
        assertTrue(box(again, "Web history").isChecked());
        // The scan reads the stored switch directly, so no restart is needed for the count to
        // drop.
        assertEquals(0, privacyScanCount());
        box(again, "Search history").performClick();
        assertEquals(2, privacyScanCount());
    }
}
