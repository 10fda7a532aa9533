/*
 * Keeps an eagerly created loader that builds the list of user apps on an AsyncExecutor thread and
 * hands the same list to every registered listener. register hooks a receiver for package added
 * and removed broadcasts and loads once straight away, and each such broadcast triggers a full
 * reload. Listeners sit in a list guarded by the instance lock, and unregister must pair with an
 * earlier register on the same context.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.nt.notifylib.data.AppInfoBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the installed user apps with their intercept state for the cleaner's settings list, and
 * loads them again while registered when an app is installed or removed.
 */
public class AppInfoLoader {
    private static final AppInfoLoader sInstance = new AppInfoLoader();
    private final List<AppInfoListener> mListeners = new ArrayList<>();

    public interface AppInfoListener {
        /** Called on a background thread. */
        void initListData(ArrayList<AppInfoBean> packList);
    }

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any install or removal reloads the whole list rather than patching it.
            load(context);
        }
    };

    public static AppInfoLoader getInstance() {
        return sInstance;
    }

    public synchronized void addListener(AppInfoListener listener) {
        // A listener added twice is kept once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(AppInfoListener listener) {
        mListeners.remove(listener);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        context.registerReceiver(mPackageReceiver, filter);
        // The first load runs right after registration, so listeners already added get a list
        // without waiting for a broadcast.
        load(context);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(mPackageReceiver);
    }

    private void load(final Context context) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfoBean> list = loadApps(context);
                List<AppInfoListener> listeners;
                // The listeners are copied under the lock and called outside it, so a listener may
                // add or remove listeners during its callback without affecting this pass.
                synchronized (AppInfoLoader.this) {
                    listeners = new ArrayList<>(mListeners);
                }
                for (AppInfoListener l : listeners) {
                    l.initListData(list);
                }
            }
        });
    }

    private static ArrayList<AppInfoBean> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        AppSettingsManager settings = AppSettingsManager.getInstance();
        ArrayList<AppInfoBean> list = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Apps that AppSettingsManager.isUserApp rejects are left out.
            if (!AppSettingsManager.isUserApp(context, info.packageName)) {
                continue;
            }
            AppInfoBean bean = new AppInfoBean();
            bean.packageName = info.packageName;
            bean.name = String.valueOf(info.loadLabel(pm));
            bean.icon = info.loadIcon(pm);
            // isShield holds the app's intercept setting as read from AppSettingsManager at load
            // time.
            bean.isShield = settings.isInterceptPackage(context, info.packageName);
            list.add(bean);
        }
        // Collator compares names by the default locale's rules rather than by char codes; raw
        // codes would put "Banana" before "apple", since 'B' is 66 and 'a' is 97.
        final Collator collator = Collator.getInstance();
        Collections.sort(list, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean a, AppInfoBean b) {
                return collator.compare(a.name, b.name);
            }
        });
        return list;
    }
}
