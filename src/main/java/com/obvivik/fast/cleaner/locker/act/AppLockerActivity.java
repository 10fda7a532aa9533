/*
 * Opens either the app-lock controls or, when Constant.extraKey holds extraValue, a grid of
 * intruder photos read from the app's files directory. The content is built first and then the
 * password is handled: showLocker runs if a password exists, and otherwise SetPwdActivity opens.
 * Returning from it without a saved password finishes the page. The controls persist four lock
 * switches in PreferenceManager and start or stop LockerService with the app-lock switch. Tapping
 * an app flips its locked state through AppInfoManager.
 */
package com.obvivik.fast.cleaner.locker.act;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.applock.activity.LockBaseActivity;
import com.lorbevik.applock.adapter.RecommendAdapter;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppInfoComparator;
import app.core.AppInfoManager;
import app.core.R;
import app.core.DisplayUtils;

/**
 * The app locker: the password first (set one if there is none), then the switches of the app
 * lock and of the Wi-Fi, Bluetooth and recent-apps locks, and the installed apps, each with its
 * lock switch. Opened with Constant.extraKey = extraValue it shows the intruder photos instead.
 */
public class AppLockerActivity extends LockBaseActivity {
    private static final int REQ_SET_PWD = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_main);
        // The constant comes first, so a missing extra compares false and shows the apps.
        if (Constant.extraValue.equals(getIntent().getStringExtra(Constant.extraKey))) {
            showPhotos();
        } else {
            showApps();
        }
        if (PreferenceManager.getInstance().hasPassword()) {
            showLocker();
        } else {
            // The result is checked in onActivityResult. Leaving the password screen without
            // setting one closes this page.
            startActivityForResult(new Intent(this, SetPwdActivity.class), REQ_SET_PWD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password is checked, not resultCode, so only a saved password lets the page stay
        // open.
        if (requestCode == REQ_SET_PWD && !PreferenceManager.getInstance().hasPassword()) {
            finish();
        }
    }

    private void showApps() {
        final PreferenceManager pm = PreferenceManager.getInstance();
        bindSwitch(R.id.switch_app_lock, PreferenceManager.KEY_APP_LOCK, pm.isAppLockEnabled());
        bindSwitch(R.id.switch_wifi_lock, PreferenceManager.KEY_WIFI_LOCK, pm.isWifiLockEnabled());
        bindSwitch(R.id.switch_bluetooth_lock, PreferenceManager.KEY_BLUETOOTH_LOCK, pm.isBluetoothLockEnabled());
        bindSwitch(R.id.switch_recent_apps_lock, PreferenceManager.KEY_RECENT_APPS_LOCK, pm.isRecentAppsLockEnabled());
        // Starts the lock service again on opening whenever app lock is on.
        if (pm.isAppLockEnabled()) {
            LockerService.start(this, null, null);
        }
        // A sorted copy of the manager's apps. Click positions index this same list, so it must
        // keep the adapter's order.
        final List<AppInfo> apps = new ArrayList<>(AppInfoManager.getInstance().getAllApps().values());
        Collections.sort(apps, new AppInfoComparator(true));
        final RecommendAdapter adapter = new RecommendAdapter(this, apps);
        adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                AppInfo info = apps.get(position);
                // Flips the state, saves it through AppInfoManager and redraws just that row.
                info.setLocked(!info.isLocked());
                AppInfoManager.getInstance().updateAppInfo(info);
                adapter.notifyItemChanged(position);
                // The lock service sees the app in front through usage access.
                if (info.isLocked() && !DisplayUtils.isUsageAccessGranted(AppLockerActivity.this)) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            }
        });
        RecyclerView list = findViewById(R.id.locker_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * Stores a switch's state under its preference key. Only KEY_APP_LOCK also starts or stops
     * LockerService.
     */
    private void bindSwitch(int id, final String key, boolean checked) {
        SwitchCompat view = findViewById(id);
        // Checked before the listener is set, so the initial state neither writes a preference nor
        // starts the service.
        view.setChecked(checked);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                PreferenceManager.getInstance().setBoolean(key, on);
                if (PreferenceManager.KEY_APP_LOCK.equals(key)) {
                    if (on) {
                        LockerService.start(AppLockerActivity.this, null, null);
                    } else {
                        stopService(new Intent(AppLockerActivity.this, LockerService.class));
                    }
                }
            }
        });
    }

    private void showPhotos() {
        ((TextView) findViewById(R.id.locker_title)).setText(R.string.locker_intruder_title);
        findViewById(R.id.locker_settings).setVisibility(View.GONE);
        findViewById(R.id.locker_apps).setVisibility(View.GONE);
        // listFiles returns null when the directory does not exist. The adapter then gets an empty
        // list and the grid shows its empty view.
        File[] files = new File(getFilesDir(), Constant.INTRUDER_DIR).listFiles();
        GridView grid = findViewById(R.id.locker_photos);
        grid.setVisibility(View.VISIBLE);
        grid.setEmptyView(findViewById(R.id.locker_photos_empty));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a 2000×1500 photo becomes 500×375. The
        // one Options object is shared by every cell.
        options.inSampleSize = 4;
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files == null ? new ArrayList<File>() : Arrays.asList(files)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Each cell is as tall as a third of the grid's width, for example 300 px for a
                // 900 px grid.
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The file is decoded each time the cell is bound. decodeFile returns null for a
                // file it cannot decode, which leaves the cell blank.
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
                return image;
            }
        });
    }
}
