/*
 * Describes a running user app that a cleaner may stop, built by getRunningApps from
 * ActivityManager's process list. One ProcessInfo groups every process of its package. getMemory
 * sums the resident memory of those processes through CpuUtils each time it is called. stop reads
 * that total before killing the package's background processes, so its result is the memory held
 * just before the kill.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvidex.security.constant.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A running app that a cleaner may stop: its package, label and process ids.
 */
public class ProcessInfo {
    private final String mPackageName;
    private final String mName;
    private final List<Integer> mPids = new ArrayList<>();

    ProcessInfo(String packageName, String name) {
        mPackageName = packageName;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /** Resident memory of the app's processes in bytes. */
    public long getMemory() {
        long memory = 0;
        for (int pid : mPids) {
            memory += CpuUtils.readMemory(pid);
        }
        return memory;
    }

    /** Stops the app's background processes and gives the memory they held. */
    public long stop(Context context) {
        long memory = getMemory();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves
        // foreground processes running, so not all of the returned memory may be freed.
        am.killBackgroundProcesses(mPackageName);
        return memory;
    }

    /**
     * The running installed user apps, one per package in ActivityManager's order, leaving out
     * this app and the whitelisted ones.
     */
    public static List<ProcessInfo> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, ProcessInfo> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process is named by the first package in its list. Without a package list it is
            // named by its process name up to any colon, so "a.b:remote" gives "a.b".
            String pkg = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName.split(":")[0];
            if (pkg.equals(context.getPackageName()) || Constant.whiteList.contains(pkg)
                    || AppManager.getInstance().isInWhitelist(pkg)) {
                continue;
            }
            ProcessInfo info = apps.get(pkg);
            if (info == null) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                    // System apps are skipped here, and as nothing is put in the map, the lookup
                    // and this check repeat for each of their processes.
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                    info = new ProcessInfo(pkg, ai.loadLabel(pm).toString());
                    apps.put(pkg, info);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            // A later process of a package already seen only adds its pid.
            info.mPids.add(process.pid);
        }
        return new ArrayList<>(apps.values());
    }
}
