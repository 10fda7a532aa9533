package com.obvivik.fast.cleaner.clean;

import android.support.v7.widget.RecyclerView;

import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.PhoneBoostActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.DeviceUtils;

import static com.obvivik.fast.cleaner.clean.CleanSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 of the cleaners: phone boost from the home RAM card. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    @Test
    public void ramCardBoostsTheSelectedAppsAndShowsTheFreedMemory() {
        install("com.test.game", "Game");
        install("com.test.chat", "Chat");
        install("com.test.maps", "Maps");
        running("com.test.game", LIVE_PID, app().getPackageName(), 9001, "com.test.chat", 9002, "com.test.maps", 9003);

        CleanMainActivity home = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        home.findViewById(R.id.ll_card1).performClick();
        PhoneBoostActivity boost = next(home, PhoneBoostActivity.class);
        idle(100);
        RecyclerView list = (RecyclerView) boost.findViewById(R.id.rv_apps);
        String rows = texts(list);
        assertTrue(rows, rows.startsWith("Game\nChat\nMaps\n"));
        assertEquals("3 apps running", text(boost, R.id.tv_title));

        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // Maps stays
        boost.findViewById(R.id.btn_action).performClick();
        assertEquals("com.test.chat", shadowOf(am()).getBackgroundPackage());
        idle(1000);
        ResultSafetyActivity result = next(boost, ResultSafetyActivity.class);
        long freed = result.getIntent().getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
        assertTrue(freed > 0);
        assertEquals(DeviceUtils.formatSize(freed) + " of memory freed", text(result, R.id.tv_result_title));

        home.findViewById(R.id.ll_card1).performClick();
        assertEquals(ResultSafetyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(boost.isDestroyed() && !boost.isFinishing());
    }
}
