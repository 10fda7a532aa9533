package com.obvivik.fast.cleaner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric makes a new application for each test, and takes this class for MyApp by its name,
 * while the app's classes, and so its singletons, stay loaded. It drops every singleton first, so
 * each test starts from a fresh app, as a new process would.
 */
public class TestMyApp extends MyApp {
    private static final String[] PACKAGES = {"app", "com/ixvidex", "com/lorbevik", "com/lorratec", "com/obvivik", "org/nt",
            "android/support/v4/content/LocalBroadcastManager.class"};

    @Override
    public void onCreate() {
        String self = MyApp.class.getName().replace('.', '/') + ".class";
        String path = MyApp.class.getClassLoader().getResource(self).getPath();
        File root = new File(path.substring(0, path.length() - self.length()));
        for (String pkg : PACKAGES) {
            dropSingletons(root, new File(root, pkg));
        }
        super.onCreate();
    }

    private static void dropSingletons(File root, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                dropSingletons(root, child);
            }
            return;
        }
        String path = file.getPath();
        if (!path.endsWith(".class")) {
            return;
        }
        String name = path.substring(root.getPath().length() + 1, path.length() - 6).replace(File.separatorChar, '.');
        try {
            Class<?> type = Class.forName(name, false, MyApp.class.getClassLoader());
            if (isInstrumented(type)) {
                // instrumenting strips final, so eager singletons would look like lazy ones
                return;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (Throwable e) {
            // a class that can't load here has no singleton to drop
        }
    }

    private static boolean isInstrumented(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().startsWith("__robo_data__")) {
                return true;
            }
        }
        return false;
    }
}
