package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

import app.core.ProcessInfo;

/**
 * Holder of the app's small shared types.
 */
public class AppEntity {

    /** Version of the downloadable share resources. */
    public static class ResourceVerion {
    }

    /** The job a cleaner or result screen is about (an Intent extra). */
    public enum ProcessType {
        PHONE_BOOST, CLEAN, BATTERY, CPU_COOLER, SECURITY_SCAN
    }

    /** The config tasks that the task manager runs. */
    public enum TaskType {
        APP_CONFIG, APP_CONF_FILE, UPDATE_CONFIG, AD_CONFIG, PUSH_CONFIG
    }

    public enum AppSetItemType {
        MORE, TOGGLECHECK, TOGGLETEMP, TOGGLE, MIDTEXT
    }

    public enum GapType {
        NONE, GAPLINE, GPAGROUP
    }

    /** One row of a settings screen; ids below 0 mean none. */
    public static class AppSetItem {
        public int mIconId;
        public AppSetItemType mType;
        public GapType mGapType;
        public int mTitleId;
        public int mMessage;
        public String mDesc;
        public boolean mEnable;

        public static AppSetItem formatItem(int iconId, AppSetItemType type, GapType gapType, int titleId,
                                            int message, String desc, boolean enable) {
            AppSetItem item = new AppSetItem();
            item.mIconId = iconId;
            item.mType = type;
            item.mGapType = gapType;
            item.mTitleId = titleId;
            item.mMessage = message;
            item.mDesc = desc;
            item.mEnable = enable;
            return item;
        }
    }

    /** Event: the theme settings changed. */
    public static class ThemeSettingsEntity {
    }

    /** A running app in the CPU cooler's list. */
    public static class ProcessInfoWrapper {
        public ProcessInfo processInfo;
        public Drawable appIcon;
        public boolean selected;
    }

    /** A header or permission row: title, text, icon and a checked state. */
    public static class NavHeadData {
        public String mTitle;
        public String mContent;
        public int mResId;
        public boolean mChecked;

        public NavHeadData(String title, String content, int resId) {
            this(title, content, resId, false);
        }

        public NavHeadData(String title, String content, int resId, boolean checked) {
            mTitle = title;
            mContent = content;
            mResId = resId;
            mChecked = checked;
        }
    }
}
