/*
 * A mutable holder, filled through setters, for one app of the privacy list; PrivacyListAdapter
 * reads it for the row and its header.
 */
package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One installed app in the privacy list. Type 3/2/1 is high/average/low risk; location 1/2/3 marks
 * the first app of each type, which shows the section header.
 */
public class AppInfoBean {
    private String appName;
    private Drawable appIcon;
    private String pkgName;
    /**
     * Starts at 1, so an app whose type is never set shows as low risk.
     */
    private int type = 1;
    /**
     * Shown as plain text in the row; the row colour comes from the type, not from this value.
     */
    private int score;
    /**
     * The default 0 means no section header above this app's row; PrivacyListAdapter accepts only
     * 0 to 3.
     */
    private int location;
    /**
     * Stored and returned as the given reference, with no copy.
     */
    private List<String> permissions;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
