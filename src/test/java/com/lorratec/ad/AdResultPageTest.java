/*
 * Checks that the phone-boost result page takes its ad from the cache that the home screen fills,
 * and asks the network again only once that ad has outlived its lifetime. The test resets the ad
 * network and cache, opens home so it can preload, then opens the result page three times through
 * openResult and reads each page's ad title with adTitle. Request and impression counts on the
 * network show whether a page reused the cached ad or loaded a new one, and the clock is moved
 * forward between the second and third openings.
 */
package com.lorratec.ad;

import android.app.Activity;
import android.content.Intent;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
// app.core instrumented: its cache then keeps Robolectric's clock. Tall, so that the result list
// lays out down to its ad card.
@Config(instrumentedPackages = {"app.core"}, qualifiers = "w400dp-h3000dp")
public class AdResultPageTest {

    @Test
    public void resultPageShowsCachedAdThenLoadsAfterTtl() {
        AdSupport.resetAds();
        // Home preloads the result page's ad.
        TestSteps.home(new Intent());
        // Exactly one request right after home: the preload. The counts below are measured against
        // it.
        assertEquals(1, AdNetwork.getInstance().getRequestCount("result_page"));

        assertEquals("Ad: result_page", adTitle(openResult()));
        assertEquals("Ad: result_page", adTitle(openResult()));
        // Two openings still make only one request, so both pages were served from the cache, yet
        // each one counted an impression.
        assertEquals(1, AdNetwork.getInstance().getRequestCount("result_page"));
        assertEquals(2, AdNetwork.getInstance().getImpressionCount("result_page"));

        // The cached ad lives 30 minutes.
        ShadowSystemClock.advanceBy(31, TimeUnit.MINUTES);
        // 31 minutes is past the 30-minute life, so this opening must request again and the count
        // rises to 2.
        assertEquals("Ad: result_page", adTitle(openResult()));
        assertEquals(2, AdNetwork.getInstance().getRequestCount("result_page"));
    }

    private Activity openResult() {
        // The extras describe a phone-boost result with 1 MiB (1024 × 1024 bytes) cleaned.
        Intent intent = new Intent().putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST)
                .putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 1024L * 1024L);
        Activity result = Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
        // Idling the main looper after setup() lets the page's posted work run before the title is
        // read.
        ShadowLooper.idleMainLooper();
        return result;
    }

    private static String adTitle(Activity activity) {
        return AdSupport.adTitle(activity.getWindow().getDecorView());
    }
}
