/*
 * Holds one installed app's package, label, icon and type, plus two independent flags for whether
 * its app lock and its message lock are on. The constructor derives recommend and the display type
 * from whether a known type was passed. cloneAppinfo copies every field into a new object, and the
 * copy shares the same Drawable reference.
 */
package com.lorbevik.applock.entity;

import android.graphics.drawable.Drawable;

/** An installed app with its app-lock and message-lock state. */
public class AppInfo {
    private int id;
    private String pkgName;
    private String appName;
    private Drawable icon;
    private boolean system;
    private boolean recommend;
    private String appType;
    private boolean locked;
    private boolean msgLock;

    public AppInfo(String pkgName, String appName, Drawable icon, boolean system, String appType) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.icon = icon;
        this.system = system;
        // Apps of the known-apps table are the recommended ones.
        this.recommend = appType != null;
        // Example: a null appType with system true gives "System" and recommend false, while a
        // passed type such as "Social" is kept and sets recommend true.
        this.appType = appType != null ? appType : (system ? "System" : "Other");
    }

    /**
     * The copy is built through the constructor, which derives recommend again. Then id and the
     * two lock flags are copied, because the constructor does not set them.
     */
    public static AppInfo cloneAppinfo(AppInfo info) {
        AppInfo copy = new AppInfo(info.pkgName, info.appName, info.icon, info.system, info.appType);
        copy.recommend = info.recommend;
        copy.id = info.id;
        copy.locked = info.locked;
        copy.msgLock = info.msgLock;
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getAppType() {
        return appType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isMsgLock() {
        return msgLock;
    }

    public void setMsgLock(boolean msgLock) {
        this.msgLock = msgLock;
    }
}
