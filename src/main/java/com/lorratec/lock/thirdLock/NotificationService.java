/*
 * Receives every posted notification and passes it to the listener held by ScanSettings. It logs
 * the package, title, text, id and ticker. When NotiState is enabled with filterMode 3, it stores
 * the notification in NotiMsgStore unless its package is in NotiFilterStore, the set the selection
 * grids edit.
 */
package com.lorratec.lock.thirdLock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorratec.lock.bean.NotiMsgBean;

import java.util.Objects;

import app.core.Logger;
import app.core.NotiFilterStore;
import app.core.NotiMsgStore;
import app.core.NotiState;
import app.core.ScanSettings;

@SuppressLint("NewApi")
public class NotificationService extends NotificationListenerService{
    @Override
    public void onListenerConnected() {
        // The notification cleaner takes captured notifications off the status bar through this
        // service.
        ScanSettings.getInstance().getNotifyListener().onConnected(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn){
        // The ScanSettings listener may be absent here, so it is checked before forwarding.
        if(ScanSettings.getInstance().getNotifyListener() != null){
            ScanSettings.getInstance().getNotifyListener().onNotification(sbn);
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        int notificadtionID = sbn.getId();
        String pkgName = sbn.getPackageName();
        // Objects.toString with a null default keeps a missing title or text as null rather than
        // the string "null".
        String title = Objects.toString(extras.getCharSequence(Notification.EXTRA_TITLE), null);
        String content = Objects.toString(extras.getCharSequence(Notification.EXTRA_TEXT), null);

        String ticker;
        try {
            // A null tickerText throws here and falls back to the package name; otherwise only the
            // part before the first colon is kept, so "Sender: hello" becomes "Sender".
            ticker = notification.tickerText.toString();
            ticker = ticker .split(":")[0];
        } catch (Throwable e) {
            ticker = pkgName;
        }
        String log = "Notification posted  pkgName=" + pkgName + " title=" + title + "  content=" + content + "  id=" + notificadtionID + " ticker=" + ticker;

        Logger.log("NotificationService", log);

        // Capture happens only while NotiState is enabled and the static filterMode equals 3.
        if(NotiState.getInstance().isEnabled()&&NotiState.filterMode == 3){
            // Packages picked in the filter grids are skipped.
            if(!NotiFilterStore.getInstance().getPackages().contains(pkgName)){
                NotiMsgBean msg = new NotiMsgBean();
                msg.pkgName = pkgName;
                msg.title = title;
                msg.content = content;
                msg.intent = notification.contentIntent;
                msg.ticker = notification.tickerText != null ? notification.tickerText.toString() : ticker;
                // The key is the shortened ticker or the package name, while msg.ticker keeps the
                // full text (the package name when there is none).
                NotiMsgStore.getInstance().add(ticker, msg);
                NotiState.getInstance().update();
            }
        }
        // The base listener still receives every notification, stored or not.
        super.onNotificationPosted(sbn);
    }
}
