package com.obvivik.fast.cleaner.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dr.avl.Iface.IProcessStateChange;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the privacy and settings tests: installed packages, waiting, finding texts. */
class PrivsetSupport {

    static void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads get time too. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.call(); ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView findText(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text (its nearest clickable parent). */
    static void click(View root, CharSequence text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The home screen of a device with RAM and storage, as after the first-run guide, drawer opened. */
    static Activity home() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);
        Activity home = start(CleanMainActivity.class, new Intent().putExtra("first_launch", true));
        home.findViewById(R.id.rl_menu).performClick();
        // Robolectric draws no frames, so the slide-in is ended at once.
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.END, false);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Taps the drawer row with the given text and returns the started screen's intent. */
    static Intent fromDrawer(int row) {
        Activity home = home();
        click(home.findViewById(R.id.nav_view), home.getString(row));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs a whole scan and returns the privacy traces it counted. */
    static int privacyScanCount() throws Exception {
        final int[] count = {-1, 0};
        ScanManager.getInstance().startScan((IProcessStateChange) Proxy.newProxyInstance(IProcessStateChange.class.getClassLoader(),
                new Class<?>[]{IProcessStateChange.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPrivacyScanFinished")) {
                        count[0] = (Integer) args[0];
                    }
                    count[1] |= method.getName().equals("onJunkScanFinished") ? 1 : 0;
                    return null;
                }));
        waitFor(() -> count[1] == 1);
        return count[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The settings row (R.id.layout_item) that holds the given title. */
    static View row(Activity screen, CharSequence title) {
        View view = findText(screen.findViewById(R.id.container), title);
        while (view != null && view.getId() != R.id.layout_item) {
            view = (View) view.getParent();
        }
        return view;
    }
}
