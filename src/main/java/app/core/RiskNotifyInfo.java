package app.core;

import android.graphics.Bitmap;

/** A notification about a newly installed app with high-weight permissions. */
public class RiskNotifyInfo extends AppNotifyInfo {
    public RiskNotifyInfo(String title, String content, String button, Bitmap icon, String packageName, int id, PushConfig.NotifyItem item) {
        super(title, content, button, icon, packageName, id, item);
    }
}
