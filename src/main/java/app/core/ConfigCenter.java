package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

/**
 * Serves the app config. There is no config server: the config is the JSON asset "config.json",
 * one object per section.
 */
public class ConfigCenter {
    static final String ASSET = "config.json";
    private static ConfigCenter sInstance;
    private final Gson mGson = new Gson();
    private final JsonObject mRoot;
    public boolean resultAdEnabled;

    private ConfigCenter(Context context) {
        mRoot = JsonParser.parseString(readAsset(context, ASSET)).getAsJsonObject();
        resultAdEnabled = mRoot.has("resultAdEnabled") && mRoot.get("resultAdEnabled").getAsBoolean();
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

    /** One section of the config as the given type; null when the config has no such section. */
    public <T> T getSection(String name, Class<T> type) {
        return mGson.fromJson(mRoot.get(name), type);
    }

    public ConfigTypes.UpgradeConfig getUpgradeConfig() {
        return getSection("upgrade", ConfigTypes.UpgradeConfig.class);
    }

    public AdManager.AdConfig getAdConfig() {
        return getSection("ads", AdManager.AdConfig.class);
    }

    public ConfigTypes.AutoScanConfig getAutoScanConfig() {
        return getSection("autoScan", ConfigTypes.AutoScanConfig.class);
    }

    public PushConfig getPushConfig() {
        return getSection("push", PushConfig.class);
    }

    static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing asset " + name, e);
        }
    }
}
