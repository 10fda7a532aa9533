package app.core;

import android.content.Context;

/**
 * Reports the user type and device state when home opens (to the log; there is no server).
 */
public class MainEventReporter {
    private static final String TAG = "MainEventReporter";

    public static void init() {
    }

    public static void setContext(Context context) {
    }

    public static void reportUserType(int type) {
        Logger.log(TAG, "user_type " + type);
    }

    public static void reportDeviceState(int state) {
        Logger.log(TAG, "device_state " + state);
    }
}
