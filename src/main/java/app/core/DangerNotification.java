package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** The threat notification: its button asks to uninstall the app. */
public class DangerNotification extends AppNotification {
    public DangerNotification(DangerNotifyInfo info) {
        super(info);
    }

    @Override
    protected Intent getAction(Context context) {
        return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mInfo.packageName));
    }
}
