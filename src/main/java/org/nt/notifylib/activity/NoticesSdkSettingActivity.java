/*
 * Shows the feature switch and, while it is on, a list of per-app entries supplied by
 * AppInfoLoader. The activity is a loader listener from onCreate to onDestroy and keeps the loader
 * registered between onResume and onStop. Each list delivery is copied into mDateList, and the
 * RecyclerView is then rebuilt through mSettingHandler. SettingStore holds the switch state, and
 * every change made here is followed by a setting_switch_update local broadcast. Turning the
 * switch off goes through a confirm dialog, and pressing back while it is off returns to the guide
 * screen in a fresh task.
 */
package org.nt.notifylib.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.AppInfoLoader;
import app.core.R;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import app.core.SettingStore;
import app.core.StatusBarTint;

import org.nt.notifylib.adapter.SettingContainerAdapter;
import org.nt.notifylib.data.AppInfoBean;
import org.nt.notifylib.view.WrapContentLinearLayoutManager;

public class NoticesSdkSettingActivity extends SupoBaseActivity implements View.OnClickListener, AppInfoLoader.AppInfoListener {
    private CheckBox mCheckBox;
    private View mMaskView;
    private RecyclerView mSettingContainer;
    private LinearLayout mSetting;
    /**
     * The only message kind mSettingHandler acts on; any other what value is ignored.
     */
    final private int FLUSH_UI = 0;
    /**
     * Created on the main thread along with the activity, so the rebuild runs there whatever
     * thread delivers the list. It also never runs inside onCreate itself, so mSettingContainer is
     * already set.
     */
    Handler mSettingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLUSH_UI:
                    initSettingContainer(mSettingContainer, mDateList);
                    break;
            }
        }
    };
    private ConfirmDialog mConfirmDialog;
    /**
     * The same list object is handed to the adapter, so deliveries refill its contents instead of
     * replacing the field.
     */
    private ArrayList<AppInfoBean> mDateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.track("NotiCleanSettingShowCount", null, null);
        // The layout must be set before initSlef looks up its views.
        setContentView(R.layout.setting_activity_layout);
        fitSystemTheme();
        initData();
        initSlef();
    }

    private void fitSystemTheme() {

        // Only above KITKAT: the status bar is made translucent and tinted with the theme color in
        // light mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 通知窗口外框为全屏大小
            StatusBarTint mTintManager = new StatusBarTint(this);
            mTintManager.setLightMode(true);
            mTintManager.setTintColor(getResources().getColor(R.color.status_bar_theme_bg));
        }
    }

    public void initSlef() {
        setSupportActionBar((Toolbar) findViewById(R.id.base_top_contaier));
        FrameLayout backf = (FrameLayout) findViewById(R.id.finish);
        backf.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.setting_checkbox_toggle);
        mCheckBox.setOnClickListener(this);
        mMaskView = findViewById(R.id.mask_view);
        // A click listener makes the mask clickable, so it absorbs taps on the controls under it
        // while the switch is off. onClick has no branch for it.
        mMaskView.setOnClickListener(this);
        mSettingContainer = (RecyclerView) findViewById(R.id.setting_items_container);
        mSetting = (LinearLayout) findViewById(R.id.app_setting_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregister in onStop. A confirm dialog left open is cancelled, and the
        // checkbox is read again from SettingStore, since the switch may have changed while the
        // screen was away.
        AppInfoLoader.getInstance().register(getApplicationContext());
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.cancel();
        }
        intiSwitchState(mCheckBox);
    }

    /**
     * Enabled: mask hidden and app list shown. Disabled: mask shown and list INVISIBLE, which
     * keeps its space in the layout.
     */
    private void intiSwitchState(CheckBox cb) {
        boolean enabled = SettingStore.isEnabled(getApplicationContext());
        cb.setChecked(enabled);
        if (enabled) {
            //开状态
            mMaskView.setVisibility(View.INVISIBLE);
        } else {
            //关状态
            mMaskView.setVisibility(View.VISIBLE);
        }
        if (enabled) {
            mSetting.setVisibility(View.VISIBLE);
        } else {
            mSetting.setVisibility(View.INVISIBLE);

        }
    }

    private void initData() {
        AppInfoLoader.getInstance().addListener(this);
    }

    @Override
    public void initListData(ArrayList<AppInfoBean> packList) {
        mDateList.clear();
        mDateList.addAll(packList);
        mSettingHandler.sendEmptyMessage(FLUSH_UI);
    }

    private void initSettingContainer(RecyclerView container, ArrayList<AppInfoBean> dateList) {
        // Each flush installs a new layout manager and adapter instead of notifying the old
        // adapter.
        container.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        container.setAdapter(new SettingContainerAdapter(getApplicationContext(), dateList));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_checkbox_toggle) {
            // isChecked already holds the new state after the tap. Turning off is not saved here;
            // the dialog decides. Turning on is saved and told to listeners at once.
            boolean curState = mCheckBox.isChecked();
            if (!curState) {
                showCheckDialog();
            } else {
                mSetting.setVisibility(View.VISIBLE);
                mMaskView.setVisibility(View.INVISIBLE);
                SettingStore.setEnabled(getApplicationContext(), curState);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("setting_switch_update"));
            }
        }
        // The toolbar back button only finishes, without the redirect to the guide that the
        // hardware back key makes.
        if (v.getId() == R.id.finish) {
            finish();
        }
    }


    private void showCheckDialog() {
        // Not cancelable, so the dialog closes only through one of its two choices or when
        // onResume cancels it.
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.show();
        mConfirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onKeepEnabled() {
                mConfirmDialog.dismiss();
                // The tap has already unchecked the box, so keeping the switch on must check it
                // again and restore the list.
                mCheckBox.setChecked(true);
                mMaskView.setVisibility(View.INVISIBLE);
                mSetting.setVisibility(View.VISIBLE);
                SettingStore.setEnabled(getApplicationContext(), true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("setting_switch_update"));
                EventTracker.track("NotiCleanSettingEnableClick", null, null);
            }

            @Override
            public void onDisable() {
                EventTracker.track("NotiCleanSettingDisEnableClick", null, null);
                mConfirmDialog.dismiss();
                // The checkbox already shows unchecked from the tap, so only the mask, the list
                // and the stored state change.
                mMaskView.setVisibility(View.VISIBLE);
                mSetting.setVisibility(View.INVISIBLE);
                SettingStore.setEnabled(getApplicationContext(), false);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("setting_switch_update"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Added in onCreate.
        AppInfoLoader.getInstance().removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with register in onResume.
        AppInfoLoader.getInstance().unregister(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the switch off opens the guide in a new task that replaces the current one.
        // With the switch on, the screen just closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean onSwi = SettingStore.isEnabled(getApplicationContext());
            if (!onSwi) {
                Intent gotoGa = new Intent(NoticesSdkSettingActivity.this, NoticesSdkGuideAvtivity.class);
                gotoGa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(gotoGa);
                finish();
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
