/*
 * Turns AppInfoManager's app map into a new list of entities with each package name and icon, in
 * map order; the first call triggers the map's load.
 */
package app.core;

import com.lorbevik.applock.entity.AppInfo;
import com.lorratec.lock.bean.AppEntity;

import java.util.ArrayList;

/** The installed apps for the message locker's filter grid. */
public class AppLoader {
    public static ArrayList<AppEntity> loadApps() {
        ArrayList<AppEntity> apps = new ArrayList<>();
        for (AppInfo info : AppInfoManager.getInstance().getAllApps().values()) {
            apps.add(new AppEntity(info.getPkgName(), info.getIcon()));
        }
        return apps;
    }
}
