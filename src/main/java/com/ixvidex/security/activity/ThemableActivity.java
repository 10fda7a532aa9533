package com.ixvidex.security.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import app.core.DeviceUtils;
import app.core.EventBusManager;
import app.core.PushManager;
import app.core.ThemeApplier;

/**
 * Applies the theme, keeps a home-key receiver and the event bus registered only while resumed,
 * and adds a status-bar spacer to toolbar-less screens.
 */
public abstract class ThemableActivity extends BaseActivity {
    protected boolean registerByTheme;
    protected View statusBarView;

    protected boolean isHaveToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied after super.onCreate, so the base setup has already run.
        ThemeApplier.apply(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applied on every resume, so theme changes made on another screen show on return.
        onThemeSettings();

        // Registered in onResume and unregistered in onPause. The two must stay paired, because
        // unregistering a receiver that is not registered throws.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeListenerReceiver, intentFilter);
        // registerByTheme records that this class made the registration, so onPause removes only
        // its own and leaves one made elsewhere alone.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
            registerByTheme = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registerByTheme) {
            EventBusManager.getInstance().unregister(this);
            registerByTheme = false;
        }
        unregisterReceiver(homeListenerReceiver);
    }

    @Override
    public void setContentView(View view) {
        // On KitKat and later, a status-bar-high view in blue_main goes above the content, so the
        // content starts below the status bar.
        if (!isHaveToolbar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout root = new LinearLayout(this);
                root.setOrientation(LinearLayout.VERTICAL);

                statusBarView = new View(this);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_main));

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtils.getStatusBarHeight(this));
                root.addView(statusBarView, params);
                root.addView(view, LibConstants.CONTENT_LAYOUT_PARAMS);
                super.setContentView(root);
            } else super.setContentView(view);
        } else {
            super.setContentView(view);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        // Goes through setContentView(View), so resource layouts get the same spacer. Inflating
        // with a null parent drops the XML root's layout params.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    /**
     * 监听Home键
     */
    private BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        // Reason extra of ACTION_CLOSE_SYSTEM_DIALOGS. Only the home key sends the push; recent
        // apps and other reasons are ignored.
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";                           // home key
        final String SYSTEM_RECENT_APPS = "recentapps";                     // recent apps

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.isEmpty(reason)) return;
                if (reason.equals(SYSTEM_HOME_KEY))
                    PushManager.getInstance(context).sendPush(PushConstants.TipType.TOAST, "PUSH_DAILY_FIRST_EXIST");
            }
        }
    };

    /**
     * Starts a fresh instance of the same class with no extras. The zero transitions suppress the
     * close animation.
     */
    protected void restart() {
        Bundle state = new Bundle();
        onSaveInstanceState(state);

        Intent intent = new Intent(this, getClass());
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    protected void onThemeSettings() {
    }

    /**
     * Event bus callback on the main thread. A theme event runs the theme hook at once instead of
     * waiting for the next resume.
     */
    public void onEventMainThread(AppEntity.ThemeSettingsEntity settings) {
        onThemeSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
