package app.core;

import com.lorbevik.applock.entity.AppInfo;

import java.util.Comparator;

/** Orders apps by id (the message locker raises it by kind), then by name. */
public class AppInfoComparator implements Comparator<AppInfo> {
    private final boolean mDescending;

    public AppInfoComparator(boolean descending) {
        mDescending = descending;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int byId = mDescending ? Integer.compare(b.getId(), a.getId()) : Integer.compare(a.getId(), b.getId());
        return byId != 0 ? byId : String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
    }
}
