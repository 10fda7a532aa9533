package com.obvivik.fast.cleaner.locker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevik.applock.constant.Constant;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the lock tests. */
class LockSupport {

    /** A fresh app: the lock's flags of an earlier test are dropped. */
    static void reset() {
        Constant.appNeedVerify = false;
        Constant.lockerNeedVerify = false;
    }

    /** Installs an app with a launcher entry. */
    static void installApp(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.nonLocalizedLabel = label;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Taps the home drawer's row of the given text and returns the started screen's intent. */
    static Intent fromDrawer(int row) {
        Activity home = TestSteps.home(new Intent().putExtra("first_launch", true)).get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        idle();
        click(home.findViewById(R.id.nav_view), home.getString(row));
        return shadowOf(home).getNextStartedActivity();
    }

    static View findText(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable row (or view) that shows the text. */
    static View row(View root, CharSequence text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(View root, CharSequence text) {
        row(root, text).performClick();
        idle();
    }

    /** Types the password into the shown password pad and confirms. */
    static void enterPassword(Dialog pad, String pwd) {
        ((EditText) pad.findViewById(R.id.locker_pwd)).setText(pwd);
        pad.findViewById(R.id.locker_ok).performClick();
        idle();
    }

    /** Runs the main thread's due work and the next frame (layout after a data change). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
