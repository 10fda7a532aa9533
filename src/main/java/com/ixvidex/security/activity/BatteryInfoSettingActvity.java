package com.ixvidex.security.activity;

import android.widget.LinearLayout;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast-charge settings screen, opened by the fast-charge "go settings" broadcast. The switch is
 * bound by BaseSettingActivity through its title.
 */
public class BatteryInfoSettingActvity extends BaseSettingActivity {

    @Override
    public String getSettingName() {
        return getString(R.string.setting_fast_charge_title);
    }

    @Override
    public void initContentView() {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_fast_charge_title, R.string.setting_fast_charge_message, "", true));
        return items;
    }

    @Override
    public void setItemAction(LinearLayout rootView, AppEntity.AppSetItem setItem) {
    }
}
