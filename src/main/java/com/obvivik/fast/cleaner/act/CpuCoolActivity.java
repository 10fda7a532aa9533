package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Bundle;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import app.core.AppPreferences;
import app.core.CpuTempUtil;

/**
 * CPU cooler: the CPU temperature and the apps using the CPU; cooling stops the selected ones and
 * the result shows how far the temperature fell since the screen opened. Within 5 minutes of the
 * last cooling it shows the result at once.
 */
public class CpuCoolActivity extends AppStopActivity {
    private static final String LAST_TIME = "CPU_COOLER_LAST_TIME";
    private int mTemperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemperature = CpuTempUtil.getCpuTemperature();
        if (System.currentTimeMillis() - AppPreferences.getInstance().getLong(LAST_TIME, 0L) <= 5 * 60 * 1000) {
            openResult(result(0), false);
            return;
        }
        setUp(R.string.cpu_title, R.string.cpu_action);
        mTitle.setText(getString(R.string.cpu_temperature, mTemperature));
        mDesc.setText(getString(R.string.cpu_apps, mApps.size()));
        showApps();
    }

    @Override
    protected void onAction() {
        stopSelected();
        AppPreferences.getInstance().putLong(LAST_TIME, System.currentTimeMillis());
        int drop = Math.max(0, mTemperature - CpuTempUtil.getCpuTemperature());
        openResult(result(drop), true);
    }

    private Intent result(int drop) {
        return new Intent()
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, mTemperature)
                .putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, drop);
    }
}
