package com.ixvidex.security.entity;

/**
 * An app that drains the battery.
 */
public class BatteryBean {
    private String mPkgName;

    public BatteryBean(String pkgName) {
        mPkgName = pkgName;
    }

    public String getPkgName() {
        return mPkgName;
    }
}
