/*
 * Builds the ranked app list for the privacy scan. On a worker thread, initData scores each
 * collected app against permissions.json, assigns a risk type, orders the list and flags where
 * each type begins. It then posts message 0 so ListUpdateHandler calls updateList on the main
 * thread. Tapping an item opens PrivacyDetailActivity with that app's score, type, package and
 * list position. While registered with EventBusManager, the activity takes a RemovePosition event
 * and drops that index from resList.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvidex.security.adapter.PrivacyListAdapter;
import com.ixvidex.security.entity.AppInfoBean;
import com.ixvidex.security.entity.LocalPermissionsBean;
import com.ixvidex.security.entity.PermissionInfoBean;
import com.ixvidex.security.listeners.OnItemClickListener;
import com.obvivik.fast.cleaner.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import app.core.ActivityTracker;
import app.core.DeviceUtils;
import app.core.EventBusManager;
import app.core.EventMessages;
import app.core.LoadingDialog;

/**
 * Lists user apps, plus system apps with FLAG_EXTERNAL_STORAGE set, scored by the summed weights of
 * their permissions. Apps are grouped by risk type and sorted by score within each type.
 */
public class PrivacyListActivity extends AppCompatActivity implements OnItemClickListener {

    RecyclerView recyclerview;
    Toolbar toolbar;
    private List<ApplicationInfo> applicationInfoList;
    private List<AppInfoBean> resList;
    private PrivacyListAdapter mAdapter;
    private LocalPermissionsBean localPermissionsBean;
    private PackageManager pm;
    private ListUpdateHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_list);
        // Registration is paired with the unregister in onDestroy, so RemovePosition events are
        // handled only while the activity exists.
        EventBusManager.getInstance().register(this);
        // Created before initData starts the worker thread that posts to it.
        handler = new ListUpdateHandler(this);
        initView();
        initData();
        ActivityTracker.getInstance().track("privacy_page_show ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PrivacyListAdapter(this);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        LoadingDialog.show(this, getResources().getString(R.string.load_text));
        pm = getPackageManager();

        new Thread(new Runnable() {
            @Override
            public void run() {

                resList = new LinkedList<>();
                String jsonStr = DeviceUtils.readAsset(getApplicationContext(), "permissions.json");
                localPermissionsBean = new Gson().fromJson(jsonStr, LocalPermissionsBean.class);

                applicationInfoList = DeviceUtils.getInstalledApps(getApplicationContext());
                for (int i = 0; i < applicationInfoList.size(); i++) {
                    // A clear FLAG_SYSTEM bit means a non-system app. Such apps are kept unless
                    // their package equals this app's own package name (compared ignoring case),
                    // so the scanner never lists itself.
                    if ((applicationInfoList.get(i).flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        AppInfoBean mBean = new AppInfoBean();
                        mBean.setAppName((String) applicationInfoList.get(i).loadLabel(pm));
                        mBean.setAppIcon(applicationInfoList.get(i).loadIcon(pm));
                        mBean.setPkgName(applicationInfoList.get(i).packageName);
                        mBean.setPermissions(DeviceUtils.getPermissions(getApplicationContext(), applicationInfoList.get(i).packageName));
                        String pkgName = getPackageName();
                        if (pkgName != null && !pkgName.equalsIgnoreCase(mBean.getPkgName())) {
                            resList.add(mBean);
                        }
                    } else if ((applicationInfoList.get(i).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        AppInfoBean mBean = new AppInfoBean();
                        mBean.setAppName((String) applicationInfoList.get(i).loadLabel(pm));
                        mBean.setAppIcon(applicationInfoList.get(i).loadIcon(pm));
                        mBean.setPkgName(applicationInfoList.get(i).packageName);
                        mBean.setPermissions(DeviceUtils.getPermissions(getApplicationContext(), applicationInfoList.get(i).packageName));
                        resList.add(mBean);
                    }

                }

                // An app's score is the sum of the asset weights of its permissions. Each
                // permission adds the weight of its first case-insensitive match, and unlisted
                // permissions add nothing. For example, permissions weighted 5 and 3 plus one
                // unlisted permission give 8.
                for (int i = 0; i < resList.size(); i++) {
                    int mScore = 0;
                    for (int j = 0; j < resList.get(i).getPermissions().size(); j++) {

                        for (int k = 0; k < localPermissionsBean.getPermissions().size(); k++) {
                            if (resList.get(i).getPermissions().get(j).equalsIgnoreCase(localPermissionsBean.getPermissions().get(k).getName())) {
                                mScore += localPermissionsBean.getPermissions().get(k).getScore();
                                break;
                            }

                        }

                    }
                    resList.get(i).setScore(mScore);
                }

                // Above 70, any asset permission the app holds (exact-case contains) sets type 2,
                // and one of weight 5 sets type 3 and stops the search. A score from 51 to 70
                // gives type 2. Any other case leaves the type unchanged.
                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getScore() > 70) {
                        for (int j = 0; j < localPermissionsBean.getPermissions().size(); j++) {
                            if (resList.get(i).getPermissions().contains(localPermissionsBean.getPermissions().get(j).getName())) {
                                if (localPermissionsBean.getPermissions().get(j).getScore() == 5) {
                                    resList.get(i).setType(3);
                                    break;
                                } else {
                                    resList.get(i).setType(2);
                                }

                            }

                        }
                    } else if (resList.get(i).getScore() <= 70 && resList.get(i).getScore() > 50) {
                        resList.get(i).setType(2);
                    }

                }

                // Two bubble sorts run in turn, first by descending score and then by descending
                // type. Equal values are never swapped, so each type group keeps its score order.
                // For example, (type 2, 60), (type 3, 80), (type 2, 90) ends as 80, 90, 60.
                for (int i = 1; i < resList.size(); i++) {
                    for (int j = 0; j < resList.size() - 1; j++) {
                        if (resList.get(j).getScore() < resList.get(j + 1).getScore()) {
                            AppInfoBean mBean = resList.get(j);
                            resList.set(j, resList.get(j + 1));
                            resList.set(j + 1, mBean);
                        }
                    }
                }

                for (int i = 1; i < resList.size(); i++) {
                    for (int j = 0; j < resList.size() - 1; j++) {
                        if (resList.get(j).getType() < resList.get(j + 1).getType()) {
                            AppInfoBean mBean = resList.get(j);
                            resList.set(j, resList.get(j + 1));
                            resList.set(j + 1, mBean);
                        }
                    }
                }

                // Locations 1, 2 and 3 flag the first app of types 3, 2 and 1. After the type
                // sort, each flagged app heads its group; a type with no apps gets no flag.
                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getType() == 3) {
                        resList.get(i).setLocation(1);
                        break;
                    }
                }

                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getType() == 2) {
                        resList.get(i).setLocation(2);
                        break;
                    }
                }

                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getType() == 1) {
                        resList.get(i).setLocation(3);
                        break;
                    }
                }


                // Message 0 is the only what value ListUpdateHandler acts on.
                handler.sendEmptyMessage(0);

            }
        }).start();

    }

    /**
     * The position is the one this screen passed to PrivacyDetailActivity in onItemClick; -1 means
     * no position came back.
     */
    public void onEventMainThread(EventMessages.RemovePosition rp) {
        if (rp.getPosition() != -1) {
            resList.remove(rp.getPosition());

            mAdapter.notifyDataSetChanged(resList);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position indexes resList. It is also sent as the "position" extra, which
        // returns in RemovePosition if the app gets uninstalled.
        AppInfoBean mBean = resList.get(position);

        Intent intent = new Intent(this, PrivacyDetailActivity.class);

        intent.putExtra("score", mBean.getScore());
        intent.putExtra("type", mBean.getType());
        intent.putExtra("pkgName", mBean.getPkgName());
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Called only through ListUpdateHandler on the main thread, once the worker thread has
     * finished ordering resList.
     */
    private void updateList() {
        LoadingDialog.dismiss();
        mAdapter.notifyDataSetChanged(resList);
    }

    /**
     * Holds the activity weakly so a queued message does not keep it reachable; messages arriving
     * after it is collected are ignored.
     */
    static class ListUpdateHandler extends Handler {

        WeakReference<PrivacyListActivity> activityRef;

        public ListUpdateHandler(PrivacyListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PrivacyListActivity activity = activityRef.get();
                if (activity != null) {
                    activity.updateList();
                }
            }
        }

    }

}
