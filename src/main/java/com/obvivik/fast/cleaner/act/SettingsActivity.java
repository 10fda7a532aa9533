/*
 * Supplies the rows of the settings screen to BaseSettingActivity: five plain switches, a
 * temperature switch and a privacy row. The base class draws them and calls setItemAction for each
 * row. Only the privacy row is given a click action here.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvidex.security.activity.BaseSettingActivity;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's settings screen. BaseSettingActivity binds the switches by their titles; the
 * privacy row opens PrivacySettingActivity.
 */
public class SettingsActivity extends BaseSettingActivity {

    @Override
    public String getSettingName() {
        return getString(R.string.setting_title);
    }

    /**
     * Left empty: everything on this screen comes from the items below.
     */
    @Override
    public void initContentView() {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // The rows appear in the order they are added to this list.
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(toggle(R.string.setting_auto_clean_title, R.string.setting_auto_clean_message));
        items.add(toggle(R.string.setting_call_end_title, R.string.setting_call_end_message));
        items.add(toggle(R.string.setting_fast_charge_title, R.string.setting_fast_charge_message));
        items.add(toggle(R.string.setting_wifi_check_title, R.string.setting_wifi_check_message));
        items.add(toggle(R.string.setting_smart_swipe, R.string.setting_smart_swipe_message));
        // A TOGGLETEMP row has a title but no message (-1), unlike the plain switches.
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLETEMP, AppEntity.GapType.NONE,
                R.string.setting_temp_title, -1, "", true));
        // A MORE row, which leads to another screen; its click is wired in setItemAction.
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.setting_privacy, R.string.setting_privacy_message, "", false));
        return items;
    }

    /**
     * Builds a plain TOGGLE row with no gap, a title and a message, so the five switches share one
     * format.
     */
    private AppEntity.AppSetItem toggle(int title, int message) {
        return AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, title, message, "", true);
    }

    @Override
    public void setItemAction(LinearLayout rootView, AppEntity.AppSetItem setItem) {
        // Rows are matched by title id, so changing the privacy row's title resource would leave
        // it without an action.
        if (setItem.mTitleId == R.string.setting_privacy) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, PrivacySettingActivity.class));
                }
            });
        }
    }
}
