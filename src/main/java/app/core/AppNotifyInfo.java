package app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * What a notification about an installed app shows; the config item's texts replace the given
 * ones where set.
 */
public class AppNotifyInfo {
    public final String title;
    public final String content;
    public final String button;
    public final Bitmap icon;
    public final String packageName;
    public final int id;
    public String appName;

    public AppNotifyInfo(String title, String content, String button, Bitmap icon, String packageName, int id, PushConfig.NotifyItem item) {
        this.title = item != null && !TextUtils.isEmpty(item.title) ? item.title : title;
        this.content = item != null && !TextUtils.isEmpty(item.content) ? item.content : content;
        this.button = button;
        this.icon = icon;
        this.packageName = packageName;
        this.id = id;
    }
}
