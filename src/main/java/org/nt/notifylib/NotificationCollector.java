/*
 * Keeps a newest-first list of captured notifications, loaded from HistoryDatabase when the single
 * instance is created, and passes each change to storage through NotiyfMonitorIntentService.
 * onNotification takes each posted notification that passes the switch, clearable and intercept
 * checks. It replaces any kept entry with the same package and id, stores the new one and cancels
 * it through the listener service given to onConnected. A local receiver registered in the
 * constructor clears the list, removes by id or by package, or re-captures the active
 * notifications. Every change ends with an ACTION_COME local broadcast.
 */
package org.nt.notifylib;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import org.nt.notifylib.data.HistoryBean;
import org.nt.notifylib.db.NotiyfMonitorIntentService;

import java.util.Iterator;
import java.util.List;

import app.core.AppSettingsManager;
import app.core.HistoryDatabase;
import app.core.SettingStore;

/**
 * The notification cleaner's capture side. NotificationService hands it every posted
 * notification: while the cleaner is on, those of intercepted apps are kept (in memory and in
 * HistoryDatabase) and taken off the status bar. It acts on the screens' local broadcasts.
 */
public class NotificationCollector {
    /**
     * Local broadcast sent after every change to the kept list, so screens can reload it.
     */
    public static final String ACTION_COME = "notificition.come";
    private static NotificationCollector sInstance;

    private final Context mContext;
    /**
     * Newest entry at index 0; getHistoryBeans hands out this same list object.
     */
    private final List<HistoryBean> mHistoryBeans;
    /**
     * Null until onConnected. Until then, notifications are still kept but not cancelled, and
     * captureActive does nothing.
     */
    private NotificationListenerService mService;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("notification_clean".equals(action)) {
                cleanAll();
            } else if ("notification_cancle_by_id".equals(action)) {
                // A missing id extra defaults to 0.
                remove(intent.getStringExtra("update_pack_name"), intent.getIntExtra("notification_id", 0), true);
            } else if ("package_removed".equals(action)) {
                // With byId false, the id argument is ignored and every entry of that package is
                // dropped.
                remove(intent.getStringExtra("packagename"), 0, false);
            } else {
                // "history_bean_list_update" or "setting_switch_update": the rules changed, so
                // they are applied to what is in the status bar now.
                captureActive();
            }
        }
    };

    private NotificationCollector(Context context) {
        mContext = context;
        mHistoryBeans = HistoryDatabase.getInstance(context).getAll();
        IntentFilter filter = new IntentFilter("notification_clean");
        filter.addAction("notification_cancle_by_id");
        filter.addAction("history_bean_list_update");
        filter.addAction("setting_switch_update");
        filter.addAction("package_removed");
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
    }

    public static synchronized NotificationCollector getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new NotificationCollector(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The listener service, once connected; it takes notifications off the status bar. */
    public void onConnected(NotificationListenerService service) {
        mService = service;
    }

    public List<HistoryBean> getHistoryBeans() {
        return mHistoryBeans;
    }

    public void onNotification(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // A notification is skipped unless the cleaner is on, the notification can be cleared and
        // its app is intercepted.
        if (!SettingStore.isEnabled(mContext) || !sbn.isClearable()
                || !AppSettingsManager.getInstance().isInterceptPackage(mContext, pkg)) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        HistoryBean bean = new HistoryBean();
        bean.packname = pkg;
        bean.id = sbn.getId();
        bean.title = text(extras.getCharSequence(Notification.EXTRA_TITLE));
        bean.content = text(extras.getCharSequence(Notification.EXTRA_TEXT));
        bean.postTime = sbn.getPostTime();
        bean.pendingIntent = notification.contentIntent;
        // Removing any earlier entry with the same package and id keeps one entry per
        // notification. For example, an app reposting id 7 has its old row replaced by one at the
        // top.
        removeFromList(pkg, bean.id, true);
        mHistoryBeans.add(0, bean);
        NotiyfMonitorIntentService.addNotification(mContext, bean);
        if (mService != null) {
            // From Lollipop the notification is cancelled by its key; before that, by package, tag
            // and id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mService.cancelNotification(sbn.getKey());
            } else {
                mService.cancelNotification(pkg, sbn.getTag(), sbn.getId());
            }
        }
        changed();
    }

    public void cleanAll() {
        mHistoryBeans.clear();
        NotiyfMonitorIntentService.clearData(mContext);
        changed();
    }

    private void captureActive() {
        if (mService != null && SettingStore.isEnabled(mContext)) {
            // Sending each active notification through onNotification applies the same checks, and
            // entries already kept are replaced, not duplicated.
            StatusBarNotification[] active = mService.getActiveNotifications();
            if (active != null) {
                for (StatusBarNotification sbn : active) {
                    onNotification(sbn);
                }
            }
        }
    }

    /** Drops one notification (byId) or all of an app's. */
    private void remove(String pkg, int id, boolean byId) {
        removeFromList(pkg, id, byId);
        if (byId) {
            NotiyfMonitorIntentService.deleteItem(mContext, pkg, id);
        } else {
            NotiyfMonitorIntentService.removePackageData(mContext, pkg);
        }
        changed();
    }

    private void removeFromList(String pkg, int id, boolean byId) {
        Iterator<HistoryBean> it = mHistoryBeans.iterator();
        while (it.hasNext()) {
            HistoryBean bean = it.next();
            // A null pkg matches nothing, since equals(null) is false.
            if (bean.packname.equals(pkg) && (!byId || bean.id == id)) {
                it.remove();
            }
        }
    }

    private void changed() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_COME));
    }

    private static String text(CharSequence cs) {
        // A missing title or text stays null instead of becoming the string "null".
        return cs != null ? cs.toString() : null;
    }
}
