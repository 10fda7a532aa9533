package app.core;

/** Loads a feature's data off the main thread; "applock" loads the installed apps with their lock state. */
public class ModuleManager {
    private static ModuleManager sInstance;

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    public void loadModule(String name) {
        if ("applock".equals(name)) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AppInfoManager.getInstance().getAllApps();
                }
            });
        }
    }
}
