/*
 * A popup that reads the stored risk count from AutoScanManager and shows it, refreshing whenever
 * a RiskCountBean arrives on the main thread. The scan button opens ScanActivity and closes the
 * popup, while the close button only finishes it.
 */
package com.obvivik.fast.cleaner.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.activity.ThemableActivity;
import com.ixvidex.security.event.ScreenStatusBean;
import com.obvivik.fast.cleaner.R;

import app.core.AutoScanManager;

/**
 * The auto-scan popup: the risks the last background scan counted, and a button for a full scan.
 */
public class AutoScanActivity extends ThemableActivity {
    private TextView mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_scan);
        mCount = (TextView) findViewById(R.id.tv_auto_scan_count);
        findViewById(R.id.btn_auto_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.startMyActivity(AutoScanActivity.this);
                finish();
            }
        });
        findViewById(R.id.btn_auto_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showCount();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Ignores the bean's contents and reads the count from the manager again.
     */
    public void onEventMainThread(ScreenStatusBean.RiskCountBean bean) {
        showCount();
    }

    private void showCount() {
        int count = AutoScanManager.getInstance(this).getRiskCount();
        // A count of zero or below shows the no-risk text. A count of 3 shows the risks text
        // formatted with 3.
        mCount.setText(count > 0 ? getString(R.string.auto_scan_risks, count) : getString(R.string.auto_scan_no_risk));
    }
}
