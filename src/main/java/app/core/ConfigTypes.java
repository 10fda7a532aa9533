package app.core;

import android.text.TextUtils;

/**
 * The sections of the app config that ConfigCenter serves (filled by Gson from the JSON).
 */
public class ConfigTypes {

    public static class UpgradeConfig {
        boolean enabled;
        long versionCode;
        String versionName;
        /** Upgrade notes separated by ';'; empty for the built-in notes. */
        String content;
        long showInterval;

        public boolean isEnabled() {
            return enabled;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean hasCustomContent() {
            return !TextUtils.isEmpty(content);
        }

        public String getContent() {
            return content;
        }

        public long getShowInterval() {
            return showInterval;
        }
    }

    public static class AutoScanConfig {
        long installDelay;
        int maxDailyPopCount;
        long popInterval;

        public long getInstallDelay() {
            return installDelay;
        }

        public int getMaxDailyPopCount() {
            return maxDailyPopCount;
        }

        public long getPopInterval() {
            return popInterval;
        }
    }
}
