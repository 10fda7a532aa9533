/*
 * Settings screen for the message locker, with a header of three switches above an expandable list
 * of apps grouped into locked and not locked. The first switch writes the message-lock enabled
 * preference, the second adds or removes the locker, and the third writes the hide-logo
 * preference. Adding the locker needs a password: if one is set, a LockerDialog asks for it and
 * mInterface.onPwdCorrect records the locker as added; if not, SetPwdActivity is opened. Adding an
 * app to the list or removing one updates AppInfoManager and rebuilds the groups, which stay
 * expanded.
 */
package com.obvivik.fast.cleaner.locker.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.activity.LockerBaseActivity;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.R;
import app.core.AppInfoComparator;
import app.core.AppInfoManager;
import app.core.BackgroundSettingJumper;
import app.core.ExitConfirmDialog;
import app.core.GroupAppAdapter;
import app.core.LockerDialog;
import app.core.LockerStatsLogger;

public class MsgSettingActivity extends LockerBaseActivity {
    private TextView mSwitchTitle;
    private View mHeadView;
    SwitchCompat mAddLockerSwitch;
    SwitchCompat mSwitchFunction;
    SwitchCompat mHiddenLogoSwitch;
    private ExpandableListView mListView;
    LockerDialog mLockerDialog;
    /**
     * Callbacks from LockerDialog; only a correct password and the destruction of the dialog's
     * view act here. A correct password enables background running, records the locker as added,
     * closes the dialog and turns the add switch on.
     */
    ILockerInterface mInterface = new ILockerInterface() {
        @Override
        public void onPwdCorrect() {
            BackgroundSettingJumper.getInstance().enableBackground(MsgSettingActivity.this);
            PreferenceManager.getInstance().setMsgLockerAdded(true);
            if (mLockerDialog != null) {
                mLockerDialog.dismiss();
            }
            mAddLockerSwitch.setChecked(true);
        }
        @Override
        public void onPwdError() {
        }
        @Override
        public void onErrorTooMore() {
        }
        @Override
        public void onDestroyView() {
            if (mLockerDialog != null) {
                mLockerDialog.dismiss();
            }
        }

        @Override
        public void onJumpToMain() {
        }

        @Override
        public void onTakePhoto() {
        }

        @Override
        public void onSavePhoto() {

        }

    };

    /**
     * Opens this screen from the given activity with request code 0.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MsgSettingActivity.class);
        activity.startActivityForResult(intent, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave flow and is consumed; other keys take their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showLeaveDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * With a password set, shows a LockerDialog that a touch outside cannot dismiss, and turns the
     * add switch back off because the click has already toggled it on; the switch only ends up
     * checked through onPwdCorrect. Without a password, the user is sent to set one.
     */
    void addMsgLocker() {
        if (PreferenceManager.getInstance().hasPassword()) {
            mLockerDialog = new LockerDialog(this, mInterface);
            mLockerDialog.setCanceledOnTouchOutside(false);
            mLockerDialog.show();
            mAddLockerSwitch.setChecked(false);
        } else {
            goSetPwdActivity();
        }
    }
    private ExitConfirmDialog leaveDialog;
    /**
     * The exit prompt appears only when the locker is not added and the prompt was never shown
     * before. The shown flag is saved when the dialog is first created, so a second Back press
     * finishes directly. Confirming starts the add-locker flow, exiting logs "1" and finishes, and
     * "0" is logged each time the prompt is shown.
     */
    public void showLeaveDialog() {
        if (PreferenceManager.getInstance().isMsgLockerAdded()) {
            finish();
        } else if (PreferenceManager.getInstance().isSettingLeaveDialogShown()) {
            finish();
        } else {
            if (leaveDialog == null) {
                PreferenceManager.getInstance().setSettingLeaveDialogShown(true);
                leaveDialog = new ExitConfirmDialog(this, new ExitConfirmDialog.ExitConfirmListener() {
                    @Override
                    public void onConfirm() {
                        addMsgLocker();
                    }
                    @Override
                    public void onExit() {
                        LockerStatsLogger.log("1");
                        finish();
                    }
                });
            }
            if (!leaveDialog.isShowing()) {
                LockerStatsLogger.log("0");
                leaveDialog.show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_setting);
        initView();
    }

    /**
     * The order matters: groups are built first, then the header is added, and the adapter is set
     * last, because ListView on older platforms accepts header views only before setAdapter.
     */
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        buildData();
        initHeadView();
        showExpendListView();
    }
    /**
     * Opens SetPwdActivity for a result with request code 0, marking the launch as coming from the
     * guide and from message settings.
     */
    public void goSetPwdActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromGuide", true);
        intent.putExtra(Constant.EXTRA_FROM_MSG_SETTING, true);
        intent.setClass(this, SetPwdActivity.class);
        startActivityForResult(intent, 0);
    }

    private List<GroupAppInfo> groupList;
    /**
     * Inflates the header with its three switches, restores each switch from preferences and adds
     * the header above the list.
     */
    void initHeadView() {
        mHeadView = LayoutInflater.from(this).inflate(R.layout.msg_locker_head, null);
        mSwitchTitle = (TextView) mHeadView.findViewById(R.id.switch_title);
        mSwitchFunction = (SwitchCompat) mHeadView.findViewById(R.id.switchCompat);
        mAddLockerSwitch = (SwitchCompat) mHeadView.findViewById(R.id.locker_switchCompat);
        mHiddenLogoSwitch = (SwitchCompat) mHeadView.findViewById(R.id.hide_logo_switchCompat);
        mSwitchFunction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setMsgLockEnabled(isChecked);
                if (isChecked) {
                    mSwitchTitle.setText(getString(R.string.switch_on));
                } else {
                    mSwitchTitle.setText(getString(R.string.switch_off));
                }
            }
        });
        // The title is set directly because the setChecked call below fires the listener only when
        // the state differs from the switch's current one.
        if (PreferenceManager.getInstance().isMsgLockEnabled())
            mSwitchTitle.setText(getString(R.string.switch_on));
        else
            mSwitchTitle.setText(getString(R.string.switch_off));
        mSwitchFunction.setChecked(PreferenceManager.getInstance().isMsgLockEnabled());
        // A click listener is used rather than a checked-change one, so the setChecked calls in
        // addMsgLocker and onPwdCorrect do not re-enter it. When the locker is already added, a
        // click removes it and stops background running; otherwise it starts the add flow.
        mAddLockerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceManager.getInstance().isMsgLockerAdded()) {
                    mAddLockerSwitch.setChecked(false);
                    PreferenceManager.getInstance().setMsgLockerAdded(false);
                    BackgroundSettingJumper.getInstance().disableBackground(MsgSettingActivity.this);
                } else {
                    addMsgLocker();
                }
            }
        });
        mAddLockerSwitch.setChecked(PreferenceManager.getInstance().isMsgLockerAdded());

        // Restored before the listener is attached, so loading the saved value does not write it
        // back.
        mHiddenLogoSwitch.setChecked(PreferenceManager.getInstance().isLogoHidden());
        mHiddenLogoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setLogoHidden(isChecked);
            }
        });
        mListView.addHeaderView(mHeadView);
    }
    /**
     * Fetches the locked and unlocked apps and sorts each list with AppInfoComparator(true). A
     * group is added only for a non-empty list, with the locked group first, so with no locked
     * apps the unlocked group sits at index 0.
     */
    void buildData() {
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        lockList = AppInfoManager.getInstance().getLockedApps();
        unlockedpkgs = AppInfoManager.getInstance().getUnlockedApps();
        if (lockList != null && lockList.size() > 0) {
            AppInfoComparator com = new AppInfoComparator(true);
            Collections.sort(lockList, com);
            GroupAppInfo lockedGroup = new GroupAppInfo();
            lockedGroup.setList(lockList);
            lockedGroup.setTitle(getResources().getString(R.string.hide_app_tips));
            groupList.add(lockedGroup);
        }
        if (unlockedpkgs != null && unlockedpkgs.size() > 0) {
            AppInfoComparator com = new AppInfoComparator(true);
            Collections.sort(unlockedpkgs, com);
            GroupAppInfo unlockedGroup = new GroupAppInfo();
            unlockedGroup.setList(unlockedpkgs);
            unlockedGroup.setTitle(getResources().getString(R.string.allow_hide_app_tips));
            groupList.add(unlockedGroup);
        }
    }
    /**
     * Saves the change, then rebuilds the groups from the lockList and unlockedpkgs already held,
     * without fetching or sorting them again. Every group is re-expanded because the adapter now
     * holds new group objects.
     */
    private void onChangeAppInfo(AppInfo info) {
        if (groupList == null)
            groupList = new ArrayList<>();        
        AppInfoManager.getInstance().updateAppInfo(info);
        groupList.clear();
        if (lockList != null && lockList.size() > 0) {
            GroupAppInfo lockedGroup = new GroupAppInfo();
            lockedGroup.setList(lockList);
            lockedGroup.setTitle(getResources().getString(R.string.hide_app_tips));
            groupList.add(lockedGroup);
        }
        if (unlockedpkgs != null && unlockedpkgs.size() > 0) {
            GroupAppInfo unlockedGroup = new GroupAppInfo();
            unlockedGroup.setList(unlockedpkgs);
            unlockedGroup.setTitle(getResources().getString(R.string.allow_hide_app_tips));
            groupList.add(unlockedGroup);
        }
        if (mAdapter != null) {
            mAdapter.setGroups(groupList);
            mAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < groupList.size(); i++) {
            mListView.expandGroup(i);
        }
    }
    GroupAppAdapter mAdapter;
    private List<AppInfo> lockList;
    private List<AppInfo> unlockedpkgs;
    /**
     * The first call creates the adapter and wires the add and remove callbacks; later calls only
     * push groupList to the adapter. Every group is expanded at the end, and because the group
     * click is consumed, none can collapse.
     */
    public void showExpendListView() {
        if (mAdapter == null) {
            mAdapter = new GroupAppAdapter(groupList, this, new GroupAppAdapter.GroupActionListener() {
                @Override
                public void onRefresh() {

                }
                @Override
                public void onAddToLock(AppInfo info) {
                    if (info != null) {
                        AppInfoManager.getInstance().addToLockList(info);
                        onChangeAppInfo(info);
                    }
                }
                @Override
                public void onRemoveFromLock(AppInfo info) {
                    if (info != null) {
                        AppInfoManager.getInstance().removeFromLockList(info);
                        onChangeAppInfo(info);
                    }
                }
            });
            // Groups stay expanded; clicking a group header does nothing
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setGroups(groupList);
            mAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < groupList.size(); i++) {
            mListView.expandGroup(i);
        }
    }
}
