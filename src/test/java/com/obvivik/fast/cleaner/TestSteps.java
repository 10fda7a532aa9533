package com.obvivik.fast.cleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obvivik.fast.cleaner.act.CleanMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

/** Steps the tests of several areas share. */
public class TestSteps {

    /** Home, started with the intent, on a device of 4 GB RAM and 64 GB storage. */
    public static ActivityController<CleanMainActivity> home(Intent intent) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);
        ActivityController<CleanMainActivity> home = Robolectric.buildActivity(CleanMainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Runs the main looper until the condition holds (work off the main thread hands back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met", condition.call());
    }
}
