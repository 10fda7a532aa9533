package app.core;

import android.graphics.Bitmap;

/** A notification about a newly installed app listed as a threat. */
public class DangerNotifyInfo extends AppNotifyInfo {
    public DangerNotifyInfo(String title, String content, String button, Bitmap icon, String packageName, int id, PushConfig.NotifyItem item) {
        super(title, content, button, icon, packageName, id, item);
    }
}
