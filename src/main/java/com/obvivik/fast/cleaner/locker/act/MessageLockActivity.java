/*
 * Shows the message locker's list of kept messages, or on first open sends the user to the
 * recommendation screen and closes. Otherwise it builds a list whose rows show each stored
 * message's app icon, title and content, and a tap sends that message's pending intent. The list
 * is reloaded from NotiMsgStore on every resume and whenever NotiState runs the listener set here;
 * onDestroy clears that listener again. onCreate ends by marking the locker as needing its
 * password and calling intent2Verify.
 */
package com.obvivik.fast.cleaner.locker.act;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevik.applock.activity.LockerBaseActivity;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorratec.lock.bean.NotiMsgBean;
import com.lorratec.lock.thirdLock.NotiFilterDialog;

import app.core.AppInfoManager;
import app.core.R;
import app.core.Logger;
import app.core.NotiMsgStore;
import app.core.NotiState;

/**
 * The message locker: the first time it hands on to the recommendation; then it lists the
 * messages NotificationService kept, each opening its message, and its menu opens the settings
 * and the filter of apps whose messages are not kept.
 */
public class MessageLockActivity extends LockerBaseActivity {
    /**
     * Menu item ids; onOptionsItemSelected tells the two entries apart by these values, so they
     * must stay distinct.
     */
    private static final int MENU_SETTING = 1;
    private static final int MENU_FILTER = 2;
    /**
     * Stays null when onCreate returned early for the guide, which is why onResume checks it
     * before refreshing.
     */
    private ArrayAdapter<NotiMsgBean> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreferenceManager.getInstance().isMsgLockGuideDone()) {
            MsgLockerRecommendActivity.start(this);
            // The return after finish() keeps the rest of onCreate from running on a screen that
            // is closing.
            finish();
            return;
        }
        setContentView(R.layout.locker_activity_messages);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The layout resource id is 0 because getView is overridden and inflates each row itself.
        mAdapter = new ArrayAdapter<NotiMsgBean>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is, and all three of its fields are overwritten
                // below.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.locker_msg_item, parent, false);
                NotiMsgBean msg = getItem(position);
                // The icon comes from the map of all apps keyed by package; a package missing from
                // it gets an empty icon rather than an error.
                AppInfo app = AppInfoManager.getInstance().getAllApps().get(msg.pkgName);
                ((ImageView) row.findViewById(R.id.msg_icon)).setImageDrawable(app != null ? app.getIcon() : null);
                ((TextView) row.findViewById(R.id.msg_title)).setText(msg.title);
                ((TextView) row.findViewById(R.id.msg_content)).setText(msg.content);
                return row;
            }
        };
        ListView list = findViewById(R.id.msg_list);
        list.setEmptyView(findViewById(R.id.msg_empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A message kept without a pending intent does nothing when tapped.
                    if (mAdapter.getItem(position).intent != null) {
                        mAdapter.getItem(position).intent.send();
                    }
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled intent is only logged, and the row stays in the list.
                    Logger.log("MessageLockActivity", "message intent gone: " + e);
                }
            }
        });
        // Lets NotiState trigger a reload while this screen exists; onDestroy sets the listener
        // back to null.
        NotiState.getInstance().setListener(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        // Opening the locker asks its password, as coming back to it does.
        Constant.lockerNeedVerify = true;
        intent2Verify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard covers the early-closing first open, where no adapter was created.
        if (mAdapter != null) {
            refresh();
        }
    }

    private void refresh() {
        // Clearing first makes the list a full copy of the store, so repeated refreshes never show
        // a message twice.
        mAdapter.clear();
        mAdapter.addAll(NotiMsgStore.getInstance().getAll());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SETTING, 0, R.string.locker_msg_setting);
        menu.add(0, MENU_FILTER, 0, R.string.locker_msg_filter);
        // Returning true lets the two entries be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            MsgSettingActivity.start(this);
            return true;
        }
        if (item.getItemId() == MENU_FILTER) {
            new NotiFilterDialog(this).show();
            return true;
        }
        // Any other item, such as the home button, is handled by the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, so a late NotiState change cannot
        // refresh this activity.
        NotiState.getInstance().setListener(null);
        super.onDestroy();
    }
}
