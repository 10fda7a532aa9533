package com.google.android.gms.swipe;

/**
 * Stand-in for the outside swipe SDK (an edge-swipe tool panel): keeps only its enabled flag.
 */
public class SwipeSdk {
    private static boolean sEnabled = true;

    public static boolean isEnable() {
        return sEnabled;
    }

    public static void setEnable(boolean enable) {
        sEnabled = enable;
    }
}
