/*
 * Static helpers shared by the scan tests. They install packages with labels and permissions into
 * Robolectric's package manager, write the threat JSON and the files the scan reads, fix the
 * device's memory and storage figures, and run the main looper until a condition holds. The view
 * helpers walk a screen's view tree depth first, so tests can read all the text shown, find a view
 * by its text, and click it.
 */
package com.obvivik.fast.cleaner.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-ups of the scan tests: installed apps, threat data, files. */
class ScanTestHelper {
    /** Fifteen permissions that assets/permissions.json weighs 5: a score of 75, rated high. */
    static final String[] HIGH_PERMISSIONS = {
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.CAMERA",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.SEND_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_SMS"};

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device with 4 GB of RAM and 64 GB of storage, as home reads them. */
    static void device() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // 4L << 30 is 4 × 2^30 bytes in total, and 1 × 2^30 bytes are reported free.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 64 × 2^30 bytes in 4096-byte blocks is 2^24 = 16,777,216 blocks, which fits in an int.
        // Half of them are marked free and available.
        int blocks = (int) ((64L << 30) / 4096);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks / 2, blocks / 2);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks / 2, blocks / 2);
    }

    static PackageInfo install(String pkg, String label, String... permissions) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        // Passing no permissions stores null rather than an empty array, which is what Android
        // reports for a package that requests none.
        pi.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(app().getPackageManager()).installPackage(pi);
        // Gives every installed package an icon, so screens that draw app icons find one.
        shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff336699));
        return pi;
    }

    static void writeThreats(String json) throws Exception {
        // Overwrites virus_db.json in the files directory on each call; tests write it before the
        // scan starts.
        write(new File(app().getFilesDir(), "virus_db.json"), json.getBytes("UTF-8"));
    }

    static File write(File file, byte[] data) throws Exception {
        // Creates any missing parent folders, so paths like Android/data/<pkg>/cache work on fresh
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Runs the main looper (and the clock) while background work goes on, until the condition holds. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds in nanoseconds. If the condition is still false by then, the test fails.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Advances the looper's clock 50 ms, running due tasks, then sleeps 5 ms of real time
            // so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Lets the screen draw its next frame (lists lay out their rows then). */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Like runUntil, one main-thread task at a time, so that each step's screen can be seen. */
    static void runStepsUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs a single queued task when one is waiting, so the condition is checked after
            // each task. Only when the looper is idle does the clock move 10 ms.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(2);
            }
        }
    }

    /** The texts a screen shows, one a line. */
    static String texts(View view) {
        // Starts with this view's own text, if any, then appends each child's texts in child
        // order.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static View find(View view, String text) {
        // Needs the whole text to match. contentEquals also compares against a CharSequence such
        // as a styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            // Returns the first match in depth-first order, or null when nothing matches.
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest clickable view around it. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        // Climbs parents until one has a click listener. A text that is not found fails here with
        // a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
