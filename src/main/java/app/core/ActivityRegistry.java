/*
 * Keeps a lazily created shared list of open activities: add appends even when the activity is
 * already there, and remove deletes one occurrence and does nothing when the activity is absent.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app lock's open screens. */
public class ActivityRegistry {
    private static ActivityRegistry sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityRegistry();
        }
        return sInstance;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }
}
