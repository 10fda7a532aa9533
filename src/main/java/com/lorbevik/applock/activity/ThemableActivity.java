/*
 * Activity base that applies ThemeApplier after creation and calls the onThemeSettings hook on
 * every resume. On API 19 and above it places a status-bar-high view coloured blue_main above the
 * content, unless isHaveToolbar returns true.
 */
package com.lorbevik.applock.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbevik.applock.constant.Constant;

import app.core.R;
import app.core.DeviceUtils;
import app.core.ThemeApplier;

public abstract class ThemableActivity extends BaseActivity {

    protected View statusBarView;
    protected boolean registerByTheme;

    public boolean isHaveToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeApplier.apply(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onThemeSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(View view) {
        if (!isHaveToolbar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                statusBarView = new View(this);
                statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_main));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getStatusBarHeight(this));
                layout.addView(statusBarView,params);
                layout.addView(view,Constant.CONTENT_LAYOUT_PARAMS);
                super.setContentView(layout);

            } else {
                super.setContentView(view);
            }
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Relaunches this activity class with a bare intent and no transition animation; the bundle
     * filled by onSaveInstanceState is not handed to the new instance.
     */
    protected void restart() {
        onSaveInstanceState(new Bundle());
        Intent intent = new Intent(this, getClass());
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    protected void onThemeSettings() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
