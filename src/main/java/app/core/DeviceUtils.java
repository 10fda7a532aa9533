package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lorbevik.applock.mgr.PreferenceManager;
import com.obvivik.fast.cleaner.act.StartPageActivity;
import com.obvivik.fast.cleaner.rv.FlashLightReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Device figures and helpers shared by the screens.
 */
public class DeviceUtils {
    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    /** A size as number and unit, for example "1.50 GB". */
    public static String formatSize(long size) {
        return getSizeNumber(size) + " " + getSizeUnit(size);
    }

    public static String getSizeNumber(long size) {
        if (size < KB) {
            return String.valueOf(size);
        }
        long unit = size < MB ? KB : size < GB ? MB : GB;
        return String.format(Locale.US, "%.2f", size / (double) unit);
    }

    public static String getSizeUnit(long size) {
        return size < KB ? "B" : size < MB ? "KB" : size < GB ? "MB" : "GB";
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The data partition's total and available bytes as StorageManager last read them. */
    public static long[] getStorageInfo() {
        StorageManager storage = StorageManager.getInstance(DensityUtils.getAppContext());
        return new long[]{storage.getTotal(), storage.getAvailable()};
    }

    public static void updateStorageInfo(Context context, long[] info) {
        PrefsUtil.putLong(context, "storage_total", info[0]);
        PrefsUtil.putLong(context, "storage_available", info[1]);
    }

    /**
     * The app-lock tip is offered to users past their first day who have never opened the app
     * lock, at most once a day.
     */
    public static boolean canShowAppLockTip(Activity activity) {
        AppPreferences prefs = AppPreferences.getInstance();
        return !prefs.isAppLockerOpened() && !prefs.isNewUser()
                && System.currentTimeMillis() - prefs.getAppLockTipTime() >= 24 * 60 * 60 * 1000L;
    }

    /** Opens the system share chooser with the image and texts. */
    public static void shareApp(Activity activity, String imagePath, String text, String title, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /** Shows or hides the launcher icon as the hide-logo setting says. */
    public static void switchLogo(Context context) {
        int state = PreferenceManager.getInstance().isLogoHidden()
                ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, StartPageActivity.class),
                state, PackageManager.DONT_KILL_APP);
    }

    /** Whether the flash light is on. */
    public static boolean isTorchOn() {
        return FlashLightReceiver.isTorchOn();
    }

    public static void updatePersistNotification(Context context, boolean torchOn) {
        PushManager.showPersistNotify(context, torchOn);
    }

    /** The permissions the package requests in its manifest; empty when it has none or is gone. */
    public static List<String> getPermissions(Context context, String pkg) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                return new ArrayList<>(Arrays.asList(requested));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("DeviceUtils", "no package " + pkg);
        }
        return new ArrayList<>();
    }

    /** The whole text of an asset file (UTF-8), or null when it can't be read. */
    public static String readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.log("DeviceUtils", "no asset " + fileName);
            return null;
        }
    }

    public static List<ApplicationInfo> getInstalledApps(Context context) {
        return context.getPackageManager().getInstalledApplications(0);
    }

    /**
     * Opens the system's usage-access list for the result and shows the guide text over it. The
     * caller polls for the grant itself.
     */
    public static void showUsageGuideDialog(Activity activity, String content, Handler handler, Runnable poll, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
    }
}
