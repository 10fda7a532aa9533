package org.nt.notifylib.data;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import app.core.AppIconLoader;

/**
 * A notification taken from the status bar by the cleaner. The pending intent lives only in
 * memory; rows read back from the database open the app instead.
 */
public class HistoryBean implements Serializable {
    public String packname;
    public int id;
    public String title;
    public String content;
    public long postTime;
    public transient PendingIntent pendingIntent;

    public Drawable getDrawable(Context context) {
        return AppIconLoader.loadIcon(context, packname);
    }
}
