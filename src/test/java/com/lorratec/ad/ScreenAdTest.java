package com.lorratec.ad;

import android.content.Intent;
import android.view.View;

import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.CleanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdTest {

    @Test
    public void backFromBackgroundShowsStartPageAdUntilSkipped() {
        AdSupport.resetAds();
        ActivityController<CleanMainActivity> home = TestSteps.home(new Intent());
        View root = home.get().getWindow().getDecorView();
        // The first start only preloads.
        assertNull(root.findViewById(R.id.screen_ad_skip));
        assertTrue(AdManager.getInstance().hasCache("start_page"));

        backFromBackground(home);
        assertEquals("Ad: start_page", AdSupport.adTitle(root.findViewById(R.id.screen_ad_container)));
        root.findViewById(R.id.screen_ad_skip).performClick();
        assertNull(root.findViewById(R.id.screen_ad_skip));
        assertNotNull(root.findViewById(R.id.drawer_layout));
        assertFalse(home.get().isFinishing());

        AdManager.getInstance().getConfig().blocked.add("start_page");
        AdSupport.resetAds();
        backFromBackground(home);
        assertNull(root.findViewById(R.id.screen_ad_skip));
        assertEquals(1, AdNetwork.getInstance().getRequestCount("start_page"));
    }

    private static void backFromBackground(ActivityController<CleanMainActivity> home) {
        home.pause().stop();
        home.restart().resume();
        ShadowLooper.idleMainLooper();
    }
}
