package com.ixvidex.security.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.core.ActivityTracker;
import app.core.AppPreferences;
import app.core.EventBusManager2;

/**
 * Base for all screens. It locks the screen to portrait, keeps the event bus registered from
 * create to destroy, and reports create and stop to ActivityTracker.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = BaseActivity.class.getSimpleName();
    private boolean mIsResume = false;
    protected AppPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content is set,
        // or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Unregistered only in onDestroy, so events still arrive while the screen is paused or
        // stopped.
        EventBusManager2.getInstance().register(this);

        mPreferences = AppPreferences.getInstance();

        // Subclass hook. It runs after mPreferences is set, so overrides may use it.
        initProxy();
        ActivityTracker.getInstance().trackCreate(this.getLocalClassName());
    }

    public View getRootView(Activity context) {
        // First child of the content frame, or null before any content view is set.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected void initProxy() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    /**
     * -1 hands brightness back to the system. Other values use a 0–255 scale, and anything at or
     * below 0 is raised to 1. For example, 128 gives 128 / 255 ≈ 0.50.
     */
    public void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    protected boolean needOrientation() {
        return true;
    }

    private boolean isSystemRotate() {

        // Reads the system auto-rotate switch. It counts as off when the setting is absent.
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager2.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityTracker.getInstance().trackStop(this.getLocalClassName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    /**
     * True only between onResume and onPause.
     */
    protected boolean isResume() {
        return mIsResume;
    }
}
