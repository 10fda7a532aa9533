package com.ixvidex.security.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.SettingInterface;
import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.google.android.gms.swipe.SwipeSdk;

import java.util.List;

import app.core.CallEndSettings;
import app.core.DeviceUtils;
import app.core.ScanSettings;

/**
 * Settings screen that appends a gap and a row per AppSetItem to R.id.container, in list order.
 */
public abstract class BaseSettingActivity extends ThemableActivity implements SettingInterface {

    public Context mContext;
    protected Activity mActivity;
    protected List<AppEntity.AppSetItem> mData = null;
    protected static final int API = android.os.Build.VERSION.SDK_INT;


    /**
     * True, so ThemableActivity.setContentView adds no status-bar spacer and the layout's own
     * toolbar stays on top.
     */
    @Override
    public boolean isHaveToolbar() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initHeadView and initData, which look up toolbar and container in this
        // layout.
        setContentView(R.layout.seting_general_container);

        // Set before the init calls, because addAppSetItem inflates rows through mContext.
        mContext = this;
        mActivity = this;

        initHeadView();
        initContentView();
        initData();


    }

    @Override
    public void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getSettingName());
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // Not null here, since setSupportActionBar was just called.
        supportActionBar.setHomeAsUpIndicator(R.drawable.back);

    }


    @Override
    public abstract void initContentView();

    public abstract String getSettingName();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Clears every row and runs initContentView and initData again, so rows re-read the current
     * setting values. Anything initContentView adds is added again.
     */
    public void refreshView() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        container.removeAllViews();

        initContentView();
        initData();

    }


    @Override
    public abstract List<AppEntity.AppSetItem> getSetItem();

    @Override
    public abstract void setItemAction(LinearLayout rootView, final AppEntity.AppSetItem setItem);

    /**
     * Appends the item's gap, then one row inflated for the item's type, to the container. Every
     * row layout must contain R.id.content_title. It must also contain R.id.gap_line when mEnable
     * is false, or the lookups below return null.
     */
    private LinearLayout addAppSetItem(final AppEntity.AppSetItem appSetItem) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.container);
        layout.setVerticalScrollBarEnabled(false);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout root = null;

        switch (appSetItem.mGapType) {
            case NONE:
                inflater.inflate(R.layout.div_gap_none, layout);
                break;
            case GAPLINE:
                inflater.inflate(R.layout.div_gap_line, layout);
                break;
            case GPAGROUP:
                inflater.inflate(R.layout.div_gap_group, layout);
                break;
        }

        switch (appSetItem.mType) {
            case MORE:
                root = (LinearLayout) inflater.inflate(R.layout.setting_more_item, null);
                root.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);

                // A negative icon id means the item has no icon.
                if (appSetItem.mIconId < 0) {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                    ((ImageView) root.findViewById(R.id.content_img)).setImageResource(appSetItem.mIconId);
                }
                TextView messageTV = (TextView) root.findViewById(R.id.content_message);
                // A negative mMessage means no message. Otherwise it is used as a string resource
                // id.
                if (appSetItem.mMessage < 0) {
                    messageTV.setVisibility(View.GONE);
                } else {
                    messageTV.setText(appSetItem.mMessage);
                }

                // INVISIBLE, not GONE, so the detail text and arrow keep their space and the row
                // height stays the same with or without a description.
                if (TextUtils.isEmpty(appSetItem.mDesc)) {
                    root.findViewById(R.id.content_detail).setVisibility(View.INVISIBLE);
                    root.findViewById(R.id.action_img).setVisibility(View.INVISIBLE);
                } else {
                    root.findViewById(R.id.action_img).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.content_detail).setVisibility(View.VISIBLE);
                    ((TextView) root.findViewById(R.id.content_detail)).setText(appSetItem.mDesc);
                }

                // Greek uses its own message text size. getDimension returns pixels, hence
                // COMPLEX_UNIT_PX.
                if ("el".equals(DeviceUtils.getLanguage(mContext))) {
                    messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }

                break;
            case TOGGLECHECK:
                root = (LinearLayout) inflater.inflate(R.layout.setting_toggle_check_item, null);
                root.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                TextView checkMessageTV = (TextView) root.findViewById(R.id.content_message);
                if (appSetItem.mMessage < 0) {
                    checkMessageTV.setVisibility(View.GONE);
                } else {
                    checkMessageTV.setText(appSetItem.mMessage);
                }

                if (appSetItem.mIconId < 0) {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                    ((ImageView) root.findViewById(R.id.content_img)).setImageResource(appSetItem.mIconId);
                }
                if ("el".equals(DeviceUtils.getLanguage(mContext))) {
                    checkMessageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }
                break;
            case TOGGLETEMP: {
                root = (LinearLayout) inflater.inflate(R.layout.setting_toggle_temp, null);
                root.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                // The layout may lack cb_action, so listener and icon are set only when it is
                // found.
                ImageView actionV = (ImageView) root.findViewById(R.id.cb_action);

                if (actionV != null) {
                    actionV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stored value, then reads it back, so the icon always shows
                            // what ScanManager holds.
                            ScanManager.getInstance().setTempToggleEnabled(!ScanManager.getInstance().isTempToggleEnabled());
                            if (ScanManager.getInstance().isTempToggleEnabled()) {
                                actionV.setImageResource(R.drawable.f_btn_set);
                            } else {
                                actionV.setImageResource(R.drawable.c_btn_set);
                            }
                        }
                    });
                    // Initial icon, chosen by the same rule as a click.
                    if (ScanManager.getInstance().isTempToggleEnabled()) {
                        actionV.setImageResource(R.drawable.f_btn_set);
                    } else {
                        actionV.setImageResource(R.drawable.c_btn_set);
                    }
                }
                break;
            }
            case TOGGLE:
                root = (LinearLayout) inflater.inflate(R.layout.setting_toggle_item, null);
                root.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                TextView toggleTitleTV = (TextView) root.findViewById(R.id.content_title);
                SwitchCompat action = (SwitchCompat) root.findViewById(R.id.cb_action);
                // The title resource id picks which setting this switch controls. Titles not
                // listed get a switch that stores nothing.
                switch (appSetItem.mTitleId) {
                    case R.string.setting_auto_clean_title:
                        // Unavailable features are still added but hidden with GONE.
                        root.setVisibility(ScanSettings.getInstance().isAutoCleanAvailable() ? View.VISIBLE : View.GONE);
                        // The checked state is set before the listener is attached, so showing the
                        // value does not write it back.
                        action.setChecked(ScanSettings.getInstance().isAutoCleanEnabled());
                        action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    ScanSettings.getInstance().setAutoCleanEnabled(true);
                                } else {
                                    ScanSettings.getInstance().setAutoCleanEnabled(false);
                                }
                            }
                        });
                        break;
                    case R.string.setting_call_end_title:
                        root.setVisibility(CallEndSettings.getInstance().isCallEndAvailable() ? View.VISIBLE : View.GONE);
                        action.setChecked(CallEndSettings.getInstance().isCallEndEnabled());
                        action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    CallEndSettings.getInstance().setCallEndEnabled(true);
                                } else {
                                    CallEndSettings.getInstance().setCallEndEnabled(false);
                                }
                            }
                        });
                        break;
                    case R.string.setting_fast_charge_title:
                        root.setVisibility(ScanSettings.getInstance().isFastChargeAvailable() ? View.VISIBLE : View.GONE);
                        action.setChecked(ScanSettings.getInstance().isFastChargeEnabled());
                        action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    ScanSettings.getInstance().setFastChargeEnabled(true);
                                } else {
                                    ScanSettings.getInstance().setFastChargeEnabled(false);
                                }
                            }
                        });
                        break;
                    case R.string.setting_wifi_check_title:
                        root.setVisibility(ScanSettings.getInstance().isWifiCheckAvailable() ? View.VISIBLE : View.GONE);
                        action.setChecked(ScanSettings.getInstance().isWifiCheckEnabled());
                        action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    ScanSettings.getInstance().setWifiCheckEnabled(true);
                                } else {
                                    ScanSettings.getInstance().setWifiCheckEnabled(false);
                                }
                            }
                        });
                        break;
                    // This row has no availability check and is always shown.
                    case R.string.setting_smart_swipe:
                        action.setChecked(SwipeSdk.isEnable());
                        action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    SwipeSdk.setEnable(true);
                                } else {
                                    SwipeSdk.setEnable(false);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }

                toggleTitleTV.setText(appSetItem.mTitleId);
                if (appSetItem.mIconId < 0) {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.content_img).setVisibility(View.GONE);
                    ((ImageView) root.findViewById(R.id.content_img)).setImageResource(appSetItem.mIconId);
                }
                TextView toggleMessageTV = (TextView) root.findViewById(R.id.content_message);
                if (appSetItem.mMessage < 0) {
                    toggleMessageTV.setVisibility(View.GONE);
                } else {
                    toggleMessageTV.setText(appSetItem.mMessage);
                }
                if ("el".equals(DeviceUtils.getLanguage(mContext))) {
                    toggleMessageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }
                break;
            case MIDTEXT:
                root = (LinearLayout) inflater.inflate(R.layout.setting_mid_text_item, null);
                break;
            default:
                root = null;
                break;
        }
        // The row is added before the title is set. The title and gap-line lookups below need the
        // ids named above.
        layout.addView(root);

        // A negative title id hides the title. Otherwise it is used as a string resource id.
        if (appSetItem.mTitleId < 0) {
            root.findViewById(R.id.content_title).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.content_title).setVisibility(View.VISIBLE);
            TextView titleTV = (TextView) root.findViewById(R.id.content_title);
            titleTV.setText(appSetItem.mTitleId);
        }
        // Disabled items drop their separator line.
        if (!appSetItem.mEnable) {
            root.findViewById(R.id.gap_line).setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * A null list adds no rows. Each row goes to setItemAction right after it is added.
     */
    public void initData() {
        mData = getSetItem();
        if (mData != null) {
            for (AppEntity.AppSetItem item : mData) {
                LinearLayout root = addAppSetItem(item);
                setItemAction(root, item);
            }
        }
    }


    /**
     * Any menu item, including the toolbar's up arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onThemeSettings() {
        super.onThemeSettings();
    }
}
