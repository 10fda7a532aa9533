package org.nt.notifylib.data;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the cleaner's settings list; isShield is true while its notifications are
 * intercepted.
 */
public class AppInfoBean {
    public String packageName;
    public String name;
    public Drawable icon;
    public boolean isShield;
}
