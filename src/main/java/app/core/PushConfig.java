package app.core;

import java.util.Map;

/**
 * The "push" section of the app config: which new-install findings the scan keeps watching, and
 * per notification key the texts that replace the built-in ones.
 */
public class PushConfig {
    public Switches switches = new Switches();
    Map<String, NotifyItem> items;

    public static class Switches {
        public boolean scanDangerousApps;
        public boolean scanRiskApps;
        /** The persistent notification with its tools. */
        public boolean persistNotify;
    }

    public static class NotifyItem {
        String title;
        String content;
    }

    /** The item for a notification key, or null when the config has none. */
    public NotifyItem getNotifyItem(String key) {
        return items == null ? null : items.get(key);
    }
}
