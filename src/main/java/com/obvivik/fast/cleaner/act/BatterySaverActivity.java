/*
 * A battery screen built on AppStopActivity without its selectable list. It shows the running apps
 * as a five-column icon grid, and the action stops every one of them regardless of selection. It
 * captures the time left when the screen opens and passes it to BatteryUtil.recordSaving after
 * stopping. It then stores the time of this run and, after the animation delay, sends the saved
 * hours and minutes plus the usage times to the result page.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.ixvidex.security.adapter.BatteryScanAdapter;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.core.BatteryLevel;
import app.core.BatteryUtil;
import app.core.ProcessInfo;

/**
 * Battery saver: the battery level and the apps draining it; optimising stops them all, records
 * Battery_LAST_TIME (the gates' key) and shows the time left gained since the screen opened.
 */
public class BatterySaverActivity extends AppStopActivity {
    private int mTimeLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.string.battery_title, R.string.battery_action);
        mTimeLeft = BatteryUtil.getTimeLeft(this);
        // The level is a fraction, scaled to a percent and truncated, so 0.876 becomes 87.
        int level = (int) (BatteryLevel.getInstance(this).getLevel() * 100);
        mTitle.setText(getString(R.string.battery_level, level));
        mDesc.setText(getString(R.string.battery_apps, mApps.size()));
        List<String> packages = new ArrayList<>();
        for (ProcessInfo app : mApps) {
            packages.add(app.getPackageName());
        }
        mList.setLayoutManager(new GridLayoutManager(this, 5));
        mList.setAdapter(new BatteryScanAdapter(this, packages));
    }

    @Override
    protected void onAction() {
        // Stops every app directly instead of calling stopSelected, so mFreed stays unchanged and
        // no clean animation plays.
        for (ProcessInfo app : mApps) {
            app.stop(this);
        }
        BatteryUtil.recordSaving(this, mTimeLeft);
        AppPreferences.getInstance().putLong("Battery_LAST_TIME", System.currentTimeMillis());
        // Index 0 goes out as hours and index 1 as minutes, so the list must hold at least two
        // entries.
        List<Integer> saved = BatteryUtil.getSaveTimeList(this);
        openResult(new Intent()
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY)
                .putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saved.get(0))
                .putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saved.get(1))
                .putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtil.getPhoneTimeOn(this))
                .putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtil.getWifiTimeOn(this))
                .putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtil.getVideoTimeOn(this)), true);
    }
}
