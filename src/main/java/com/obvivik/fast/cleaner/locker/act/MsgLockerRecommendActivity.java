/*
 * Guides the user to pick apps whose messages should be locked. On create, unless the
 * recommendation step is marked skipped, a background task loads all installed apps and posts two
 * messages to the main-thread handler. The first message filters, weights and sorts the apps into
 * recommend_list and binds it to the list; the second hides the progress bar. Tapping a row flips
 * that app's msg-lock flag, stores it and refreshes the selected count on the confirm button.
 * Confirming saves the selected apps off the main thread, then either opens MessageLockActivity or
 * asks for the permission and polls every 500 ms until it is granted.
 */
package com.obvivik.fast.cleaner.locker.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.adapter.MsgLockerRecommendAdapter;
import com.lorbevik.applock.adapter.RecommendAdapter;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.R;
import app.core.AppInfoComparator;
import app.core.AppInfoManager;
import app.core.BackgroundSettingJumper;
import app.core.AsyncExecutor;
import app.core.LeaveDialog;
import app.core.LockerStatsLogger;
import app.core.PermissionChecker;
import app.core.TipsDialog;

public class MsgLockerRecommendActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tv_title;
    public RelativeLayout bt_button;
    public RecyclerView recyclerView;
    private ProgressBar progress_main;
    public TextView tv_protect;
    public LinearLayout llCommend;
    private Toolbar toolbar;
    /**
     * Opens this screen from the given activity with request code 0, so the caller's
     * onActivityResult is called when this screen finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MsgLockerRecommendActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Asks for the permission, then starts the poll after 500 ms; the poll keeps re-posting itself
     * until the permission is granted or onDestroy clears the handler.
     */
    void requestPermission() {
        PermissionChecker.requestPermission(this);
        mHandler.postDelayed(checkPermmisons,500);
    }

    // Polls every 500 ms until the permission has been granted
    Runnable checkPermmisons = new Runnable() {
        @Override
        public void run() {
            // Any other pending copy of this runnable is removed first, so only one poll stays
            // queued even if requestPermission ran more than once.
            mHandler.removeCallbacks(checkPermmisons);
            if(PermissionChecker.isPermissionGranted(getApplicationContext())) {
                mHandler.removeCallbacks(checkPermmisons);
                jumpBackFrombackgroundSetting();
            }
            else {
                mHandler.postDelayed(checkPermmisons,500);
            }
        }
    };
    Handler mHandler = new Handler();
    /**
     * Starts the locker from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required; the tips dialog is then shown over this activity.
     */
    private void jumpBackFrombackgroundSetting() {
        Intent intent = new Intent(this, MessageLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        showTips();
    }

    void showTips() {
        TipsDialog tipsDialog = new TipsDialog(this);
        tipsDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglocker_recommend);
        initView();
    }
    /**
     * The confirm button starts out unclickable and only becomes clickable once updateGuideView
     * has built the list. The app scan starts only when the recommendation step has not been
     * skipped, and the recommendation panel is shown or hidden to match.
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        progress_main = (ProgressBar) findViewById(R.id.progress_main);
        recyclerView = (RecyclerView) findViewById(R.id.listviewApp);
        tv_protect = (TextView) findViewById(R.id.tv_protect);
        bt_button = (RelativeLayout) findViewById(R.id.bt_button);
        bt_button.setClickable(false);
        llCommend = (LinearLayout) findViewById(R.id.rl_commend);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!PreferenceManager.getInstance().isRecommendSkipped()) {
            initGuideData();
            llCommend.setVisibility(View.VISIBLE);
        } else {
            llCommend.setVisibility(View.GONE);
        }
    }
    /**
     * Runs the app scan on AsyncExecutor, and a null result becomes an empty map so
     * updateGuideView can iterate it. Both messages are sent one after the other once the scan
     * ends, so on the main thread the list is built first and the progress bar is hidden after.
     */
    private void initGuideData() {
        AsyncExecutor
            .execute(new Runnable() {
                         @Override
                         public void run() {
                             scanList = AppInfoManager.getInstance().getAllApps();
                             if(scanList == null) {
                                 scanList = new ConcurrentHashMap<String, AppInfo>();
                             }
                             handler.sendEmptyMessage(MESG_START_SCANNING);
                             handler.sendEmptyMessage(MESG_SCAN_FINISHED);
                         }
                     }
            )
        ;
    }
    private static final int MESG_START_SCANNING = 0;
    private static final int MESG_SCAN_FINISHED = 3;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views even though the
     * messages come from the background scan.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESG_START_SCANNING:
                    updateGuideView();
                    break;
                case MESG_SCAN_FINISHED:
                    showExpendListView();
                    break;
                default:
                    break;
            }
        }
    };
    public Map<String, AppInfo> scanList = null;
    public List<AppInfo> recommend_list = null;
    public void updateGuideView() {
        recommend_list = new ArrayList<>();
        for (AppInfo info : scanList.values()) {
            // Because && binds tighter than ||, an app is skipped when it is a system app not
            // flagged as recommended, is the contacts or settings package, or has app type System;
            // a recommended system app of type Social is kept.
            if (info.isSystem() && !info.isRecommend() || "com.android.contacts".equalsIgnoreCase(info.getPkgName())|| "com.android.settings".equalsIgnoreCase(info.getPkgName())|| info.getAppType().equalsIgnoreCase("System"))
                continue;
            // Each kept app is cloned, so the id change below applies to the copy and not to the
            // entry held in scanList.
            AppInfo newInfo = AppInfo.cloneAppinfo(info);
            System.out.print("apptype:" + info.getPkgName() + "  " + info.getAppType() + "\n");
            // The id is raised by a fixed amount per category before the sort: Communication 1200,
            // Social 1000, Payment 800, Shopping 600, Browser 500, and other types are unchanged.
            // For example, an app with id 7 of type Payment becomes 807.
            if (newInfo.getAppType().equalsIgnoreCase("Communication")) {
                newInfo.setId(newInfo.getId() + 1200);
            } else if (newInfo.getAppType().equalsIgnoreCase("Payment")) {
                newInfo.setId(newInfo.getId() + 800);
            } else if (newInfo.getAppType().equalsIgnoreCase("Shopping")) {
                newInfo.setId(newInfo.getId() + 600);
            } else if (newInfo.getAppType().equalsIgnoreCase("Browser")) {
                newInfo.setId(newInfo.getId() + 500);
            } else if (newInfo.getAppType().equalsIgnoreCase("Social")) {
                newInfo.setId(newInfo.getId() + 1000);
            } else if (newInfo.getAppType().equalsIgnoreCase("System")) {
            }

            recommend_list.add(newInfo);
        }
        AppInfoComparator com = new AppInfoComparator(true);
        Collections.sort(recommend_list, com);
        // Pre-select recommended apps among the first five of the sorted list
        int size = 5;
        for (AppInfo info : recommend_list) {
            // size is tested before it is decremented, so the values 5, 4, 3, 2 and 1 let the
            // first five items through and the sixth item sees 0 and stops.
            if (size-- <= 0) {
                break;
            }
            if (info.isRecommend())
                info.setMsgLock(true);
        }
        for (AppInfo info : recommend_list) {
            if (size-- <= 0) {
                break;
            }
            if (info.isRecommend())
                info.setMsgLock(true);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new MsgLockerRecommendAdapter(this, recommend_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Tapping a row flips its msg-lock flag, redraws the list, stores the change through
        // AppInfoManager and recounts the selection for the button.
        adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                AppInfo info = recommend_list.get(position);
                if (info != null) {
                    info.setMsgLock(!info.isMsgLock());
                    adapter.notifyDataSetChanged();
                    onChangeAppInfo(info);
                    onSelecdChange();
                }
            }
        });
        onSelecdChange();
        bt_button.setClickable(true);
    }
    private MsgLockerRecommendAdapter adapter;

    private void onChangeAppInfo(AppInfo info) {
        AppInfoManager.getInstance().updateAppInfo(info);
    }
    /**
     * Counts the apps with msgLock set. With none, the button gets the disabled background and is
     * not clickable; otherwise it gets the normal selector. The label shows the count, for example
     * the recommend_button text followed by (3).
     */
    private void onSelecdChange() {
        int selectedCount = 0;
        for (int j = 0; j < recommend_list.size(); j++) {
            if (recommend_list.get(j).isMsgLock()) {
                selectedCount++;
            }
        }
        if(selectedCount == 0) {
            bt_button.setBackgroundResource(R.drawable.lock_clean_btn_bg_false);
            bt_button.setClickable(false);
        } else {
            bt_button.setBackgroundResource(R.drawable.common_btn_selector);
            bt_button.setClickable(true);
        }
        tv_protect.setText(getString(R.string.recommend_button) + "(" + selectedCount + ")");
    }
    public void showExpendListView() {
        progress_main.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the request with code 1000 returns, the shared isRequestingPermission flag is
        // cleared.
        if (requestCode == 1000) {
            Constant.isRequestingPermission = false;
        }
    }
    @Override
    public void onClick(View v) {
        // A click on the confirm button enables message locking and then saves the selected apps.
        if (v.getId() == R.id.bt_button) {
            PreferenceManager.getInstance().setMsgLockEnabled(true);
            enterMsgLoackPage();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the permission poll so it cannot open the locker after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave flow and is consumed; other keys take their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private LeaveDialog leaveDialog;
    /**
     * If leaving is already allowed, the screen closes at once. Otherwise a single LeaveDialog is
     * created on first use and reused. "0" is logged each time it is shown, "2" when the user
     * stays, and "1" when the user leaves, which also finishes the activity.
     */
    public void showLeaveDialog() {
        if (PreferenceManager.getInstance().isRecommendLeaveAllowed()) {
            finish();
        } else {
            if (leaveDialog == null) {
                leaveDialog = new LeaveDialog(this, new LeaveDialog.LeaveDialogListener() {
                    @Override
                    public void onStay() {
                        LockerStatsLogger.log("2");
                    }
                    @Override
                    public void onLeave() {
                        LockerStatsLogger.log("1");
                        finish();
                    }
                });
            }
            // The dialog is not re-shown while it is already visible, so repeated Back presses log
            // "0" only once per showing.
            if (!leaveDialog.isShowing()) {
                LockerStatsLogger.log("0");
                leaveDialog.show();
            }
        }
    }

    public void enterMsgLoackPage() {
        PreferenceManager.getInstance().setMsgLockEnabled(true);
        BackgroundSettingJumper.getInstance().enableBackground(getApplicationContext());
        // Collects the apps with msgLock set into a new list on the main thread, so the background
        // save gets its own list of them.
        List<AppInfo> selected = new ArrayList<>();
        for (int i = 0; i < recommend_list.size(); i++) {
            if (recommend_list.get(i).isMsgLock())
                selected.add(recommend_list.get(i));
        }
        AsyncExecutor
            .execute(new Runnable() {
                         @Override
                         public void run() {
                             AppInfoManager.getInstance().saveLockedApps(selected);
                             // The rest is posted to the main-thread handler because it starts
                             // activities and may start the permission flow. The guide is marked
                             // done before the permission check, so it counts as done even while
                             // the permission is still missing.
                             handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     PreferenceManager.getInstance().setMsgLockGuideDone(true);
                                     // Without notification access no message is kept: it is
                                     // asked first, and the lock screen opens once granted.
                                     if (!PermissionChecker.isPermissionGranted(getApplicationContext())) {
                                         requestPermission();
                                         return;
                                     }
                                     // The extra marks this launch as coming from the guide; this
                                     // screen finishes once the locker is opened.
                                     Intent intent = new Intent();
                                     intent.putExtra("isFromGuide", true);
                                     intent.setClass(MsgLockerRecommendActivity.this, MessageLockActivity.class);
                                     startActivity(intent);
                                     finish();
                                 }
                             });
                         }
                     }
            )
        ;
    }
}
