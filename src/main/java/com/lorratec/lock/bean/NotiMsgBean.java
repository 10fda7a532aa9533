package com.lorratec.lock.bean;

import android.app.PendingIntent;

/** A message the message locker kept. */
public class NotiMsgBean {
    public String pkgName;
    public String title;
    public String content;
    public String ticker;
    public PendingIntent intent;
}
