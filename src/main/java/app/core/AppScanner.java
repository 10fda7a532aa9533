/*
 * Runs the per-app threat and risk check, and offers the pieces a full scan uses. scanPackage
 * posts onScanStarted to the main thread. On a pool thread it then loads the package with its
 * permissions and the threat table; only when no threat matches does it load the permission
 * weights. It then posts onScanFinished with at most one app in at most one of the two lists. Both
 * tables are rebuilt from storage on every call.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dr.avl.entity.info.AppInfo;
import com.google.gson.Gson;
import com.ixvidex.security.entity.LocalPermissionsBean;
import com.ixvidex.security.entity.PermissionInfoBean;
import com.obvivik.fast.cleaner.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The threat check of the scan: an app is dangerous when its package name or the MD5 of its APK is
 * listed in the threat data ({"threats":[{"name","package","md5"}]}: the file virus_db.json in the
 * app's files folder, else the asset of that name), and risky when the privacy list would rate it
 * high: its requested permissions weigh more than 70 in assets/permissions.json, one of them 5.
 */
public class AppScanner {
    /**
     * The same name serves the file in the files folder and the bundled asset; the file wins
     * whenever it exists.
     */
    public static final String THREAT_FILE = "virus_db.json";
    private static final int HIGH_WEIGHT = 5;
    private static final int HIGH_SCORE = 70;
    private static AppScanner sInstance;
    /**
     * Listener calls are posted here, so they run on the main thread whatever thread scanPackage
     * is called from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface ScanListener {
        void onScanStarted();

        void onFileChecked(String path, String md5_1, String md5);

        void onStatusChanged(int type);

        void onScanFinished(List<AppInfo> dangerousPkgs, List<AppInfo> riskPkgs);
    }

    public static synchronized AppScanner getInstance() {
        if (sInstance == null) {
            sInstance = new AppScanner();
        }
        return sInstance;
    }

    /** Checks one installed package off the main thread; the listener hears on the main thread. */
    public void scanPackage(final String pkg, final ScanListener listener) {
        // Taken before the work is queued and then used on the pool thread.
        final Context context = MyApp.getContext();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanStarted();
            }
        });
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> dangerous = new ArrayList<>();
                final List<AppInfo> risk = new ArrayList<>();
                // Null when the package is not installed; both lists then stay empty, but the
                // listener still hears the finish.
                PackageInfo pi = getPackage(context, pkg);
                if (pi != null) {
                    // A threat match puts the app in the dangerous list only. Risk is checked only
                    // without a match, so an app never lands in both lists.
                    if (findThreat(loadThreats(context), pi) != null) {
                        dangerous.add(toAppInfo(context, pi));
                    } else if (isRisky(pi, loadWeights(context))) {
                        risk.add(toAppInfo(context, pi));
                    }
                }
                // The lists are filled before this post and not touched afterwards, so the main
                // thread reads them complete.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(dangerous, risk);
                    }
                });
            }
        });
    }

    public static PackageInfo getPackage(Context context, String pkg) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which getScore and hasHighWeight read.
            return context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The apps a full scan checks: installed apps that are not system apps, this app left out. */
    public static List<PackageInfo> getUserPackages(Context context) {
        List<PackageInfo> list = new ArrayList<>();
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Packages without applicationInfo are left out along with system apps. Updated system
            // apps keep FLAG_SYSTEM, so they are left out too.
            if (pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !pi.packageName.equals(context.getPackageName())) {
                list.add(pi);
            }
        }
        return list;
    }

    public static AppInfo toAppInfo(Context context, PackageInfo pi) {
        // Falls back to the package name when there is no applicationInfo or no label.
        CharSequence label = pi.applicationInfo == null ? null
                : pi.applicationInfo.loadLabel(context.getPackageManager());
        return new AppInfo(pi.packageName, label == null ? pi.packageName : label.toString());
    }

    /** Threat names by lower-case package name (key "p:") and by lower-case APK MD5 (key "m:"). */
    public Map<String, String> loadThreats(Context context) {
        // Package and MD5 keys share one map, and the prefixes keep a package name from colliding
        // with a hash.
        Map<String, String> threats = new HashMap<>();
        try {
            File file = new File(context.getFilesDir(), THREAT_FILE);
            // Any read or parse failure is logged and returns the entries gathered so far,
            // possibly none. The scan then finds fewer or no threats instead of failing.
            String text = file.exists() ? readFile(file) : DeviceUtils.readAsset(context, THREAT_FILE);
            JSONArray array = new JSONObject(text).optJSONArray("threats");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String name = item.optString("name");
                // An item may give a package, an MD5 or both; optString yields an empty string for
                // a missing field. A later item with the same key replaces the earlier name.
                if (item.optString("package").length() > 0) {
                    threats.put("p:" + item.optString("package").toLowerCase(Locale.US), name);
                }
                if (item.optString("md5").length() > 0) {
                    threats.put("m:" + item.optString("md5").toLowerCase(Locale.US), name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threats;
    }

    /** The threat name the app matches, or null. */
    public String findThreat(Map<String, String> threats, PackageInfo pi) {
        // Lower-cased to match the keys loadThreats built.
        String name = threats.get("p:" + pi.packageName.toLowerCase(Locale.US));
        // The APK is hashed only when the package name misses, since hashing reads the whole file.
        if (name == null && pi.applicationInfo != null && pi.applicationInfo.sourceDir != null) {
            name = findThreat(threats, new File(pi.applicationInfo.sourceDir));
        }
        return name;
    }

    /** The threat name a file's MD5 matches, or null. */
    public String findThreat(Map<String, String> threats, File file) {
        // md5 returns lower-case hex, matching the lower-cased keys. A missing or unreadable file
        // yields null and so no match.
        String md5 = md5(file);
        return md5 == null ? null : threats.get("m:" + md5);
    }

    /** Permission weights by lower-case name. */
    public Map<String, Integer> loadWeights(Context context) {
        Map<String, Integer> weights = new HashMap<>();
        try {
            // A missing asset or bad JSON is logged and leaves an empty map; every score is then 0
            // and no app is risky.
            LocalPermissionsBean bean = new Gson().fromJson(DeviceUtils.readAsset(context, "permissions.json"), LocalPermissionsBean.class);
            for (PermissionInfoBean p : bean.getPermissions()) {
                // Names are lower-cased here and in the lookups, so letter case in the asset or
                // the manifest does not matter.
                weights.put(p.getName().toLowerCase(Locale.US), p.getScore());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weights;
    }

    public boolean isRisky(PackageInfo pi, Map<String, Integer> weights) {
        // Example: weights 40, 30 and 5 sum to 75, above 70, and include a 5, so risky. Weights 40
        // and 31 sum to 71, but neither reaches 5, so not risky. A sum of exactly 70 never counts.
        return getScore(pi, weights) > HIGH_SCORE && hasHighWeight(pi, weights);
    }

    /** The summed weights of the app's requested permissions, as the privacy list scores it. */
    public int getScore(PackageInfo pi, Map<String, Integer> weights) {
        int score = 0;
        // Permissions missing from the weights add 0, and an app requesting none scores 0.
        for (int i = 0; pi.requestedPermissions != null && i < pi.requestedPermissions.length; i++) {
            Integer weight = weights.get(pi.requestedPermissions[i].toLowerCase(Locale.US));
            score += weight == null ? 0 : weight;
        }
        return score;
    }

    private boolean hasHighWeight(PackageInfo pi, Map<String, Integer> weights) {
        for (int i = 0; pi.requestedPermissions != null && i < pi.requestedPermissions.length; i++) {
            Integer weight = weights.get(pi.requestedPermissions[i].toLowerCase(Locale.US));
            if (weight != null && weight >= HIGH_WEIGHT) {
                return true;
            }
        }
        return false;
    }

    public static String md5(File file) {
        // Directories and missing paths give null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                // Reads in 8 KB blocks, so a large APK is hashed without being held in memory.
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two lower-case hex digits per byte, giving 32 characters for the 16-byte
                    // digest.
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read failure, such as a file removed after the check above, gives null instead
            // of a partial hash.
            return null;
        }
    }

    private static String readFile(File file) throws IOException {
        // The buffer is sized from the file length, and readFully must fill it exactly; it throws
        // if the file turns out shorter.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        // Decoded as UTF-8 for the JSON parser.
        return new String(data, "UTF-8");
    }
}
