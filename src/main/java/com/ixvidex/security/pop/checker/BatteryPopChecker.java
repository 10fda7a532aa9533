/*
 * The battery check that BasePopChecker.run() calls once its interval has passed. When the level
 * is above 0 and no higher than 20, and the running-app list is not empty, it builds a
 * BatteryPopup. The popup gets one BatteryBean per running package and the level as text.
 */
package com.ixvidex.security.pop.checker;

import android.content.Context;

import com.ixvidex.security.entity.BatteryBean;

import java.util.ArrayList;
import java.util.List;

import app.core.BatteryLevel;
import app.core.BatteryPopup;
import app.core.PopShow;
import app.core.ProcessInfo;

/**
 * Battery low (20% or less) with running apps draining it: the battery popup.
 */
public class BatteryPopChecker extends BasePopChecker {
    private static final int LOW_LEVEL = 20;

    public BatteryPopChecker(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return Keys.battery;
    }

    @Override
    protected PopShow check() {
        // The reading is multiplied by 100 and the cast drops the fraction, so 0.195 becomes 19,
        // not 20.
        int level = (int) (BatteryLevel.getInstance(mContext).getLevel() * 100);
        // Only 1..20 goes on: 0 or less ends the check, 20 passes, and 21 returns null.
        if (level <= 0 || level > LOW_LEVEL) {
            return null;
        }
        List<BatteryBean> apps = new ArrayList<>();
        for (ProcessInfo info : ProcessInfo.getRunningApps(mContext)) {
            apps.add(new BatteryBean(info.getPackageName()));
        }
        // Returning null with no apps means run() stores no time, so the check is tried again on
        // its next call instead of waiting out the interval.
        return apps.isEmpty() ? null : new BatteryPopup(mContext, level + "%", apps);
    }
}
