package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serves the app config. There is no config server: the config is the JSON asset "config.json",
 * one object per section, read into its sections when the config is loaded.
 */
public class ConfigCenter {
    private static ConfigCenter sInstance;
    public boolean resultAdEnabled;
    private final ConfigTypes.UpgradeConfig mUpgrade;
    private final AdManager.AdConfig mAds;
    private final ConfigTypes.AutoScanConfig mAutoScan;
    private final PushConfig mPush;

    private ConfigCenter(Context context) {
        JsonObject root = JsonParser.parseString(DeviceUtils.readAsset(context, "config.json")).getAsJsonObject();
        Gson gson = new Gson();
        resultAdEnabled = root.has("resultAdEnabled") && root.get("resultAdEnabled").getAsBoolean();
        mUpgrade = gson.fromJson(root.get("upgrade"), ConfigTypes.UpgradeConfig.class);
        mAds = gson.fromJson(root.get("ads"), AdManager.AdConfig.class);
        mAutoScan = gson.fromJson(root.get("autoScan"), ConfigTypes.AutoScanConfig.class);
        mPush = gson.fromJson(root.get("push"), PushConfig.class);
    }

    public static synchronized ConfigCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigCenter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Reads the config again; later getInstance calls serve the new one. */
    public static synchronized void reload(Context context) {
        sInstance = new ConfigCenter(context.getApplicationContext());
    }

    public ConfigTypes.UpgradeConfig getUpgradeConfig() {
        return mUpgrade;
    }

    public AdManager.AdConfig getAdConfig() {
        return mAds;
    }

    public ConfigTypes.AutoScanConfig getAutoScanConfig() {
        return mAutoScan;
    }

    public PushConfig getPushConfig() {
        return mPush;
    }
}
