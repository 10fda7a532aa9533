package app.core;

import android.content.Context;

/**
 * Reports the user type and device state when home opens (to the log; there is no server).
 */
public class MainEventReporter {
    private static final String TAG = "MainEventReporter";
    private static Context sContext;

    public static void init() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void reportUserType(int type) {
        Logger.log(TAG, "user_type " + type);
    }

    public static void reportDeviceState(int state) {
        Logger.log(TAG, "device_state " + state);
    }
}
