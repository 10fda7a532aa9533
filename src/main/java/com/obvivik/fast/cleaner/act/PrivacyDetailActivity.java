/*
 * Shows the permission breakdown for one installed app. onCreate reads the package name, type and
 * score from the launching intent and builds an AppInfoBean from the PackageManager. initView then
 * fills the header, and initData starts a worker thread that scores each requested permission
 * against the permissions.json asset. The thread sorts the permissions highest first, marks where
 * the score bands begin, and posts message 0 so DetailUpdateHandler calls updateList on the main
 * thread. The two buttons open the system uninstall screen or the app's settings page. onResume
 * closes the screen and posts a RemovePosition event once the package is no longer installed.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.adapter.PrivacyDetailAdapter;
import com.ixvidex.security.entity.AppInfoBean;
import com.ixvidex.security.entity.LocalPermissionsBean;
import com.ixvidex.security.entity.PermissionInfoBean;
import com.ixvidex.security.entity.PrivacyDetailPermissionsBean;
import com.obvivik.fast.cleaner.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import app.core.ActivityTracker;
import app.core.AdInfo;
import app.core.AdListener;
import app.core.AdManager;
import app.core.AdViewHelper;
import app.core.DeviceHelper;
import app.core.DeviceUtils;
import app.core.EventBusManager;
import app.core.EventMessages;
import app.core.LoadingDialog;

public class PrivacyDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private String pkgName;
    private AppInfoBean appInfoBean;
    private List<PrivacyDetailPermissionsBean> resList;
    private PrivacyDetailAdapter mAdapter;
    private LocalPermissionsBean localPermissionsBean;
    /**
     * Header label and card color are indexed in parallel: index 0 is used for type 3, index 1 for
     * type 2, and index 2 for every other type (see initView).
     */
    private int[] titles = {R.string.privacy_detail_high, R.string.privacy_detail_average, R.string.privacy_detail_low};
    private int[] colors = {R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};

    Toolbar toolbar;
    ImageView icon;
    TextView name;
    TextView require;
    TextView score;
    RecyclerView recyclerView;
    CardView cardView;

    /**
     * Created in initData before the worker thread starts, because the thread's last step posts to
     * it.
     */
    private DetailUpdateHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);
        ActivityTracker.getInstance().track("privacy_dtail_page_show ");
        try {

            // If the package is not installed, getApplicationInfo throws NameNotFoundException and
            // the activity finishes without building its views or starting the load.
            pkgName = getIntent().getStringExtra("pkgName");

            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pkgName, 0);


            appInfoBean = new AppInfoBean();
            appInfoBean.setAppName((String) applicationInfo.loadLabel(getPackageManager()));
            appInfoBean.setAppIcon(applicationInfo.loadIcon(getPackageManager()));
            appInfoBean.setPkgName(pkgName);
            // Type defaults to 1 and score to 0 when the intent does not carry them; any type
            // other than 2 or 3 selects the low band in initView.
            appInfoBean.setType(getIntent().getIntExtra("type", 1));
            appInfoBean.setScore(getIntent().getIntExtra("score", 0));
            appInfoBean.setPermissions(DeviceUtils.getPermissions(getApplicationContext(), applicationInfo.packageName));
            initView();
            initData();
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning from the system uninstall screen after the app was
        // removed closes this screen.
        boolean isUninstall = !DeviceHelper.isPackageInstalled(this, pkgName);

        if (isUninstall) {
            finish();

            // The position is the app's index in the list screen, or -1 when none was passed;
            // PrivacyListActivity ignores -1.
            EventMessages.RemovePosition rp = new EventMessages.RemovePosition();

            rp.setPosition(getIntent().getIntExtra("position", -1));
            EventBusManager.getInstance().post(rp);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        require = (TextView) findViewById(R.id.require);
        cardView = (CardView) findViewById(R.id.cardview);

        // Falls back to a bundled drawable when no icon was loaded.
        if (appInfoBean.getAppIcon() == null) {
            icon.setImageResource(R.drawable.default_trojan_icon);
        } else {

            icon.setImageDrawable(appInfoBean.getAppIcon());
        }
        name.setText(TextUtils.isEmpty(appInfoBean.getAppName()) ? "" : appInfoBean.getAppName());
        // Concatenating with an empty string turns the int into text; passing the int alone would
        // make setText treat it as a string resource id.
        score.setText(appInfoBean.getScore() + "");

        // For example, type 2 shows titles[1] on colors[1]; types 1, 0 or any other value fall
        // through to index 2.
        if (appInfoBean.getType() == 3) {
            require.setText(titles[0]);
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, colors[0]));
        } else if (appInfoBean.getType() == 2) {
            require.setText(titles[1]);
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, colors[1]));
        } else {
            require.setText(titles[2]);
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, colors[2]));
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new PrivacyDetailAdapter(this);
        recyclerView.setAdapter(mAdapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both buttons share onClick, which routes by view id.
        findViewById(R.id.btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }

    private void initData() {
        handler = new DetailUpdateHandler(this);

        // The dialog stays up until updateList dismisses it after the worker thread has finished.
        LoadingDialog.show(this, getResources().getString(R.string.load_text));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One bean per requested permission name; scores are filled in below by matching
                // against the asset.
                resList = new LinkedList<>();

                List<String> mPermissions = DeviceUtils.getPermissions(getApplicationContext(), pkgName);
                PrivacyDetailPermissionsBean mBean;
                for (int j = 0; j < mPermissions.size(); j++) {
                    mBean = new PrivacyDetailPermissionsBean();
                    mBean.setName(mPermissions.get(j));
                    resList.add(mBean);
                }


                String jsonStr = DeviceUtils.readAsset(getApplicationContext(), "permissions.json");

                localPermissionsBean = new Gson().fromJson(jsonStr, LocalPermissionsBean.class);

                // For each permission, the first asset entry whose name matches ignoring case
                // supplies the score. Permissions not listed in the asset keep whatever score the
                // bean started with.
                for (int i = 0; i < resList.size(); i++) {
                    for (int j = 0; j < localPermissionsBean.getPermissions().size(); j++) {

                        if (resList.get(i).getName().equalsIgnoreCase(localPermissionsBean.getPermissions().get(j).getName())) {
                            resList.get(i).setScore(localPermissionsBean.getPermissions().get(j).getScore());
                            break;
                        }
                    }
                }
                // Bubble sort by descending score: there are size-1 passes, and each pass swaps
                // adjacent pairs whose left score is lower. For example, [1,5,3] becomes [5,3,1]
                // in the first pass. Equal scores are never swapped, so they keep their order from
                // the permission list.
                for (int i = 1; i < resList.size(); i++) {

                    for (int j = 0; j < resList.size() - 1; j++) {
                        if (resList.get(j).getScore() < resList.get(j + 1).getScore()) {
                            PrivacyDetailPermissionsBean mBean2 = resList.get(j);
                            resList.set(j, resList.get(j + 1));
                            resList.set(j + 1, mBean2);
                        }
                    }
                }

                // Location 1 flags the first permission scoring 2 or more. Since the list is now
                // sorted descending, this is the head of that band; if no permission reaches 2,
                // nothing is flagged.
                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getScore() >= 2) {
                        resList.get(i).setLocation(1);
                        break;
                    }
                }

                // Location 2 flags the first permission scoring exactly 1, which is the start of
                // that band.
                for (int i = 0; i < resList.size(); i++) {
                    if (resList.get(i).getScore() == 1) {
                        resList.get(i).setLocation(2);
                        break;
                    }
                }


                // Message 0 is the only what value DetailUpdateHandler acts on; it hands the
                // finished resList to the main thread.
                handler.sendEmptyMessage(0);
            }
        }).start();


        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.ad_layout);
        // The ad loads in parallel with the permission scoring; the listener shows it only when a
        // non-null AdInfo arrives.
        AdManager.getInstance().loadAd("privacy_details", viewGroup, R.layout.ad_notice_clean_content_layout, new AdListener() {
            @Override
            public void onLoaded(Object info) {
                showAd((AdInfo) info);
            }

            public void showAd(AdInfo info) {
                if (info != null) {
                    AdViewHelper.getInstance(PrivacyDetailActivity.this).show(info, PrivacyDetailActivity.this);
                }
            }
        }, true);

    }

    /**
     * Reached only through DetailUpdateHandler on the main thread, after resList has been fully
     * built and ordered.
     */
    private void updateList() {
        LoadingDialog.dismiss();
        mAdapter.notifyDataSetChanged(resList);
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall confirmation. Whether the app
     * was actually removed is detected later, in onResume.
     */
    private void uninstallApp(String pkg) {
        Uri packageURI = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivity(uninstallIntent);
        ActivityTracker.getInstance().track("privacy_icon_click", "0");
    }


    /**
     * Logs the same event as uninstall, but with "1" instead of "0". NEW_TASK launches the system
     * details page in its own task.
     */
    private void appDetailsIntent(String pkg) {
        ActivityTracker.getInstance().track("privacy_icon_click", "1");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + pkg));
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_uninstall:
                uninstallApp(pkgName);
                break;
            case R.id.btn_stop:
                appDetailsIntent(pkgName);
                break;
        }
    }

    /**
     * Static, and holds the activity only weakly, so a pending message does not keep a finished
     * activity reachable. If the activity has already been collected, the message is dropped.
     */
    static class DetailUpdateHandler extends Handler {

        WeakReference<PrivacyDetailActivity> activityRef;

        public DetailUpdateHandler(PrivacyDetailActivity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PrivacyDetailActivity activity = activityRef.get();
                if (activity != null) {
                    activity.updateList();
                }
            }
        }

    }

}
