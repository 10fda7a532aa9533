/*
 * Provides a shared screen skeleton for subclasses: onCreate inflates a common layout, tints the
 * status bar on newer platforms, then runs the subclass hooks around the lookup of the toolbar and
 * content containers. The source extra of the launching intent is recorded at creation and again
 * for each new intent delivered to the running screen.
 */
package org.nt.notifylib.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.core.R;
import app.core.ExtraKeys;
import app.core.StatusBarTint;

public abstract class BaseNotifyActivity extends SupoBaseActivity {

    /**
     * Holds the SOURCE_FROM extra of the latest intent read; it stays 0 until an intent is read
     * and becomes -1 when an intent lacks the extra.
     */
    int sourceFromId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_layout);

        // The status bar is made translucent and given the primary color only on platform versions
        // newer than KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTint statusBarTint = new StatusBarTint(this);
            statusBarTint.setTintEnabled(true);
            statusBarTint.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        // initData runs before initBaseView, so the container fields are still null inside it;
        // initView runs afterwards and can use them.
        initData();
        initBaseView();
        initView();
        handIntentSource(getIntent());
    }

    protected RelativeLayout mMiddleContainer;
    protected RelativeLayout mTopContainer;

    abstract void initData();

    abstract void initView();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntentSource(intent);
    }

    /**
     * A null intent leaves the previously recorded value unchanged.
     */
    private void handIntentSource(Intent intent) {
        if (intent != null) {
            sourceFromId = intent.getIntExtra(ExtraKeys.SOURCE_FROM, -1);
        }

    }

    private void initBaseView() {
        mMiddleContainer = (RelativeLayout) findViewById(R.id.base_center_container);
        mTopContainer = (RelativeLayout) findViewById(R.id.toolbar_right_side_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.base_top_contaier);

        setSupportActionBar(toolbar);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
