/*
 * Shows a bottom-anchored panel that slides up to show this app's name, icon and a formatted tip,
 * and slides back down before the screen closes. onCreate sizes the panel to the display width and
 * 184 dp high. It then posts a delayed message to a main-looper handler, which starts the slide-in
 * 300 ms later. The label and icon are looked up when the slide-in starts. finish is overridden,
 * so a close request, including a tap on the panel, plays the slide-out and only then calls the
 * real finish.
 */
package org.nt.notifylib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.R;

public class DialogTipsActivity extends Activity {

    /**
     * Every message starts the slide-in, because the message code is not inspected.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            animateIn();
        }
    };


    private TextView tipsView;
    private TextView appNameView;
    private RelativeLayout packageContainer;
    private ImageView iconView;


    /**
     * Moves translationY from one panel height below the current offset back to that offset. For
     * example, with offset 0 and height 500 px, the panel travels from 500 to 0 over 200 ms.
     */
    private void animateIn() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(packageContainer,
                "translationY", packageContainer.getTranslationY() +
                packageContainer.getHeight(), packageContainer.getTranslationY());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The views are resolved here, at their first use, rather than in onCreate.
                packageContainer.setVisibility(View.VISIBLE);
                tipsView = (TextView) findViewById(R.id.dialog_tips);
                appNameView = (TextView) findViewById(R.id.app_name);
                iconView = (ImageView) findViewById(R.id.icon_container);
                // Locks on the class object, so lookups from all instances run one at a time.
                synchronized (DialogTipsActivity.class) {
                    String appName = "";
                    Drawable drawable = null;
                    PackageManager pm = getApplicationContext().getPackageManager();
                    List<PackageInfo> packageInfos;
                    // If the package list cannot be fetched, an empty list is used, which leaves
                    // the name empty and the icon null.
                    try {
                        packageInfos = pm.getInstalledPackages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageInfos = new ArrayList<>();
                    }

                    // Look up this app's own label and icon among the installed packages
                    for (int i = 0; i < packageInfos.size(); i++) {
                        PackageInfo packageInfo = packageInfos.get(i);
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // Package names are compared without regard to case, and the loop does not
                        // stop at the first match.
                        if (packageInfo.packageName.equalsIgnoreCase(getPackageName())) {
                            try {
                                // The cast fails when the label is not a String. In that case
                                // getApplicationLabel's text is tried, and if that also fails the
                                // package is skipped without loading its icon.
                                appName = (String) applicationInfo.loadLabel(pm);
                            } catch (Exception e) {
                                try {
                                    appName = pm.getApplicationLabel(applicationInfo).toString();
                                } catch (Exception e2) {
                                    continue;
                                }
                            }

                            drawable = applicationInfo.loadIcon(pm);
                        }
                    }

                    appNameView.setText(appName);
                    // The dialog_tips resource is used as a format pattern, with the app name as
                    // its argument.
                    tipsView.setText(String.format(getApplicationContext().getString(
                            R.string.dialog_tips), appName));
                    iconView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        objectAnimator.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // Anchors the window at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        packageContainer = (RelativeLayout) findViewById(R.id.packge_container);
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                dpToPx(getApplicationContext(), 184));
        packageContainer.setLayoutParams(params);
        packageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Delays the slide-in by 300 ms; handleMessage ignores the message code.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Starts the exit animation instead of closing at once; the real close happens when that
     * animation ends.
     */
    @Override
    public void finish() {
        animateOut();
    }

    /**
     * Moves the panel down by its own height from its current offset, then calls Activity.finish
     * from onAnimationEnd.
     */
    private void animateOut() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(packageContainer,
                "translationY", packageContainer.getTranslationY(),
                packageContainer.getTranslationY() +
                        packageContainer.getHeight());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                packageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DialogTipsActivity.super.finish();
            }
        });
        objectAnimator.start();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 1.75 is 17.5, plus 0.5 gives 18.0, so 18 px; 184 dp at density 2.0 gives 368 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5F);
    }
}
