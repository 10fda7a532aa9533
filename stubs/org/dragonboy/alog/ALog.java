package org.dragonboy.alog;

import android.util.Log;

/**
 * Stand-in for the outside logging library: hands each line on to android.util.Log at its level.
 */
public class ALog {
    public static void d(String tag, int level, String msg) {
        Log.println(level, tag, String.valueOf(msg));
    }
}
