/*
 * Shows how many apps the inherited mApps list holds and how much memory they use together. The
 * boost action stops the selected apps, records the boost and opens the result with the freed
 * amount and the RAM now in use.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Bundle;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import app.core.BoostStats;
import app.core.DeviceUtils;
import app.core.OneTapManager;
import app.core.ProcessInfo;

/**
 * Phone boost: the running apps, all selected; boosting stops the selected ones and the result
 * page shows the memory they held.
 */
public class PhoneBoostActivity extends AppStopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.string.boost_title, R.string.boost_action);
        // Sums every listed app, not only the selected ones. Apps using 100 MB, 50 MB and 0 give
        // 150 MB.
        long memory = 0;
        for (ProcessInfo app : mApps) {
            memory += app.getMemory();
        }
        mTitle.setText(getString(R.string.boost_found, mApps.size()));
        mDesc.setText(getString(R.string.boost_memory, DeviceUtils.formatSize(memory)));
        showApps();
    }

    @Override
    protected void onAction() {
        // Whatever stopSelected returns is recorded for the one-tap feature.
        OneTapManager.recordBoost(stopSelected());
        // mFreed goes under PhoneBoost.CleanSpace. ResultSafetyActivity shows its "nothing freed"
        // title when this is 0 or less, and otherwise adds a line with the used RAM read here.
        openResult(new Intent()
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST)
                .putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, mFreed)
                .putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, BoostStats.getUsedRam(this)), true);
    }
}
