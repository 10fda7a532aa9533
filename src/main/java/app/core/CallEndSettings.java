/*
 * A lazily created singleton that keeps the call-end switch in preferences under "call_end", read
 * through the app-wide context.
 */
package app.core;

import com.obvivik.fast.cleaner.MyApp;

/**
 * The call-end screen switch.
 */
public class CallEndSettings {
    private static CallEndSettings sInstance;

    public static synchronized CallEndSettings getInstance() {
        if (sInstance == null) {
            sInstance = new CallEndSettings();
        }
        return sInstance;
    }

    /**
     * No device check is made, so the call-end screen counts as available everywhere.
     */
    public boolean isCallEndAvailable() {
        return true;
    }

    public boolean isCallEndEnabled() {
        // Defaults to on: until setCallEndEnabled is first called, this reads true.
        return PrefsUtil.getBoolean(MyApp.getContext(), "call_end", true);
    }

    public void setCallEndEnabled(boolean on) {
        PrefsUtil.putBoolean(MyApp.getContext(), "call_end", on);
    }
}
