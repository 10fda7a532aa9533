/*
 * Checks that the drawer's battery entry and the home battery tile share one record of the last
 * saver run. setUp installs one app running under one pid, puts the battery at 80% and 35°C and
 * opens home.
 */
package com.obvivik.fast.cleaner.clean;

import android.content.Intent;

import com.ixvidex.security.entity.UIBean;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.MainViewPresenter;

import static com.obvivik.fast.cleaner.clean.CleanSupport.*;
import static org.junit.Assert.assertEquals;

/** The gates that read when a cleaner last ran: the drawer agrees with the cleaners. */
@RunWith(RobolectricTestRunner.class)
public class CleanRulesTest {
    private CleanMainActivity home;

    @Before
    public void setUp() {
        install("com.test.game", "Game");
        running("com.test.game", 9002);
        battery(80, 35);
        home = TestSteps.home(new Intent()).get();
    }

    /** The battery reports no current here, so no saved time is claimed. */
    @Test
    public void drawerBatteryItemReadsTheRunTheHomeSaverRecorded() {
        // Before any run, the drawer entry opens the saver screen.
        new MainViewPresenter(home).handleNavigate(UIBean.NavigateItemType.Batter);
        next(home, BatterySaverActivity.class);
        home.findViewById(R.id.keep_rl_battery).performClick();
        BatterySaverActivity saver = next(home, BatterySaverActivity.class);
        // Running the saver from the home tile records the run that the drawer reads next.
        saver.findViewById(R.id.btn_action).performClick();

        new MainViewPresenter(home).handleNavigate(UIBean.NavigateItemType.Batter);
        // Now the drawer skips the saver and opens the result page.
        assertEquals("Battery is optimized",
                text(next(home, ResultSafetyActivity.class), R.id.tv_result_title));
    }
}
