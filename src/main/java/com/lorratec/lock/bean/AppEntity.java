/*
 * Both fields are final, so an instance never changes after construction, and the getters hand
 * back the same references that were passed in.
 */
package com.lorratec.lock.bean;

import android.graphics.drawable.Drawable;

/** An app of the message locker's filter grid. */
public class AppEntity {
    private final String packageName;
    private final Drawable appIcon;

    public AppEntity(String packageName, Drawable appIcon) {
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
