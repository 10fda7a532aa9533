/*
 * Abstract base for screens that list running apps and stop them. A subclass calls setUp first,
 * which inflates the layout, wires the toolbar and action button, and loads mApps. The subclass
 * then fills the title and description and may call showApps to build the selectable list. The
 * button disables itself and calls onAction, which may call stopSelected and then openResult.
 * openResult starts ResultSafetyActivity and finishes this screen.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvidex.security.activity.BaseScanActivity;
import com.ixvidex.security.adapter.CoolAppAdapter;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppIconLoader;
import app.core.ProcessInfo;

/**
 * Base of the cleaners that stop running apps: a title, a line, the running apps and an action
 * button; the result page opens after the clean animation.
 */
abstract class AppStopActivity extends BaseScanActivity {
    protected List<ProcessInfo> mApps;
    protected TextView mTitle;
    protected TextView mDesc;
    protected RecyclerView mList;
    private CoolAppAdapter mAdapter;
    private final List<AppEntity.ProcessInfoWrapper> mWrappers = new ArrayList<>();
    protected long mFreed;

    protected void setUp(int titleRes, int actionRes) {
        setContentView(R.layout.activity_cleaner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGoback();
            }
        });
        mTitle = (TextView) findViewById(R.id.tv_title);
        mDesc = (TextView) findViewById(R.id.tv_desc);
        mList = (RecyclerView) findViewById(R.id.rv_apps);
        final Button action = (Button) findViewById(R.id.btn_action);
        action.setText(actionRes);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before onAction so a second tap cannot stop the apps or open the result
                // twice. It is never enabled again here.
                action.setEnabled(false);
                onAction();
            }
        });
        // Loaded last, so mApps is null until setUp runs, and showApps or any subclass code that
        // reads it must come after.
        mApps = ProcessInfo.getRunningApps(this);
    }

    /** Lists the running apps in CoolAppAdapter, all selected. */
    protected void showApps() {
        for (ProcessInfo app : mApps) {
            AppEntity.ProcessInfoWrapper wrapper = new AppEntity.ProcessInfoWrapper();
            wrapper.processInfo = app;
            wrapper.appIcon = AppIconLoader.loadIcon(this, app.getPackageName());
            wrapper.selected = true;
            mWrappers.add(wrapper);
        }
        mAdapter = new CoolAppAdapter(this);
        mAdapter.addAppItems(mWrappers);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    /** Stops the selected apps, adds the memory they held to mFreed and plays the animation. */
    protected int stopSelected() {
        // Walks only the wrappers built by showApps, which must have run, because its adapter is
        // used below. count is the number of apps stopped, and mFreed keeps adding across calls.
        // Example: two selected apps returning 30 and 20 give count 2 and raise mFreed by 50.
        int count = 0;
        for (AppEntity.ProcessInfoWrapper wrapper : mWrappers) {
            if (wrapper.selected) {
                mFreed += wrapper.processInfo.stop(this);
                count++;
            }
        }
        mAdapter.playCleanAnimation();
        return count;
    }

    protected abstract void onAction();

    /** Opens the result page (after the animation when delayed) and leaves this screen. */
    protected void openResult(final Intent result, boolean delayed) {
        // Sets the target class and the source on the caller's intent, keeping the extras it
        // already carries.
        result.setClass(this, ResultSafetyActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, sourceFromId);
        // The 1000 ms delay lets the clean animation play before the result opens. A 0 delay still
        // posts, so the switch happens after the current message finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(result);
                finish();
            }
        }, delayed ? 1000 : 0);
    }
}
