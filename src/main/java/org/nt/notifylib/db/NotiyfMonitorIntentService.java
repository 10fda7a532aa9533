package org.nt.notifylib.db;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.core.AsyncExecutor;
import app.core.HistoryDatabase;

import org.nt.notifylib.data.HistoryBean;

/**
 * Service that stores the notification history in the database on a background executor.
 * 通知历史存储服务
 */
public class NotiyfMonitorIntentService extends IntentService {


    public NotiyfMonitorIntentService() {
        super("NotiAggregateIntentService");
    }

    /**
     * Stores the given notification
     *
     * @param historyBean 历史通知对象
     */
    public static void addNotification(final Context context, final HistoryBean historyBean) {
        // Runs the database write on AsyncExecutor, so this returns before the record is stored.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(context).addNotification(historyBean);
            }
        });

    }

    /**
     * Delete all notifications of the specified package
     * 删除指定程序的所有通知
     *
     * @param packageName
     */
    public static void removePackageData(final Context context, final String packageName) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(context).removePackageData(packageName);
            }
        });
    }

    /**
     * Remove all notifications
     * 清除所有通知
     */
    public static void clearData(final Context context) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(context).clearData();
            }
        });
    }

    /**
     * Delete the notification with the specified package name and Id
     * 删除指定程序包名、指定ID的消息通知
     *
     * @param packageName 包名
     * @param id
     */
    public static void deleteItem(final Context context, final String packageName, final int id) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(context).deleteItem(packageName, id);
            }
        });
    }

    /**
     * Each branch only queues work on AsyncExecutor and returns at once. The service does not wait
     * for the database call to finish.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Senders must use these exact action strings and the extra keys "historyBean",
            // "packageName" and "id". Any other action is ignored.
            if ("org.myteam.notiaggregatelib.db.action.ADD_NOTI".equals(action)) {
                // Expects a serialized HistoryBean; a missing extra gives null, which is passed on
                // unchanged.
                HistoryBean historyBean = (HistoryBean) intent.getSerializableExtra("historyBean");
                addNotification(historyBean);
            } else if ("org.myteam.notiaggregatelib.db.action.UPDATE_NOTI".equals(action)) {
                HistoryBean historyBean = (HistoryBean) intent.getSerializableExtra("historyBean");
                updateNotification(historyBean);
            } else if ("org.myteam.notiaggregatelib.db.action.REMOVE_PACKAGE_DATA".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                removePackageData(packageName);
            } else if ("org.myteam.notiaggregatelib.db.action.CLEAN_DATA".equals(action)) {
                clearData();
            } else if ("org.myteam.notiaggregatelib.db.action.DELETE_ITEM".equals(action)) {
                String packName = intent.getStringExtra("packageName");
                // A missing "id" extra becomes 0, and 0 is then used as the id to delete.
                int notifyId = intent.getIntExtra("id", 0);
                deleteItem(packName, notifyId);
            }
        }
    }

    /**
     * Delete the notification with the specified package name and ID
     * 删除指定程序包名下指定ID的通知
     *
     * @param packageName
     * @param id
     */
    private void deleteItem(final String packageName, final int id) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context so the queued task keeps no reference to this
                // service after it stops.
                HistoryDatabase.getInstance(getApplicationContext()).deleteItem(packageName, id);
            }
        });
    }

    /**
     * Remove all notifications
     * 清除所有通知数据
     */
    private void clearData() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(getApplicationContext()).clearData();
            }
        });
    }

    /**
     * Delete all notifications of the specified package
     * 删除指定程序包名的所有通知
     *
     * @param packageName 程序包名
     */
    private void removePackageData(final String packageName) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(getApplicationContext()).removePackageData(packageName);
            }
        });

    }

    /**
     * Add a message notification
     * 新增一条消息通知
     *
     * @param historyBean 历史通知对象
     */
    private void addNotification(final HistoryBean historyBean) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(getApplicationContext()).addNotification(historyBean);
            }
        });
    }

    /**
     * Update a message notification
     * 更新一条消息通知
     *
     * @param historyBean 历史通知对象
     */
    private void updateNotification(final HistoryBean historyBean) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance(getApplicationContext()).updateNotification(historyBean);
            }
        });
    }

}
