package com.lorratec.ad;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.CleanMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import app.core.AdCacheUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the ad tests. */
class AdSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh stand-in network and an empty ad cache. */
    static void resetAds() {
        AdNetwork.getInstance().reset();
        for (Object key : AdCacheUtils.getSharedCache().keys().toArray()) {
            AdCacheUtils.getSharedCache().clearKey((String) key);
        }
    }

    /** Home on a device of 4 GB RAM and 64 GB storage. */
    static ActivityController<CleanMainActivity> home() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);
        ActivityController<CleanMainActivity> home = Robolectric.buildActivity(CleanMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The ad title shown under root, or null. */
    static String adTitle(View root) {
        TextView title = (TextView) root.findViewById(R.id.ad_title_text);
        return title == null ? null : title.getText().toString();
    }

    /** Runs the main looper until the condition holds (images load on a worker thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met", condition.call());
    }
}
