package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.nt.notifylib.activity.NoticesSdkGuideAvtivity;

/**
 * Entry to the notification cleaner.
 */
public class FeatureSupport {

    /** Notification access exists from Android 4.3 on. */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The cleaner is offered wherever it is supported; access and the switch are checked when it
     * starts.
     */
    public static boolean isNotificationCleanerEnabled(Context context) {
        return isSupported(context);
    }

    /**
     * Opens the clean page when access is granted and the switch is on, else the guide. The clean
     * page goes on to resultClassName.
     */
    public static boolean startNotificationCleaner(Context context, int sourceFrom, String resultClassName) {
        SettingStore.setResultClassName(context, resultClassName);
        boolean ready = PermissionChecker.isPermissionGranted(context) && SettingStore.isEnabled(context);
        Intent intent = new Intent(context, ready ? NewNoticesSdkCleanAvtivity.class : NoticesSdkGuideAvtivity.class);
        intent.putExtra(ExtraKeys.SOURCE_FROM, sourceFrom);
        intent.putExtra("label", IntentExtraKeys.LABEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Opens the guide, which asks for notification access. */
    public static void requestPermission(Activity activity) {
        activity.startActivity(new Intent(activity, NoticesSdkGuideAvtivity.class));
    }

    public static int getSourceFromId(Intent intent) {
        return intent.getIntExtra(ExtraKeys.SOURCE_FROM, -1);
    }
}
