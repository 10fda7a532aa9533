package com.obvivik.fast.cleaner.svc;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.obvivik.fast.cleaner.MyApp;

/**
 * The app's accessibility service; the grant-permissions screen asks the user to enable it.
 */
public class BatteryOptimizeService extends AccessibilityService {

    /** True when the system lists this service among the enabled accessibility services. */
    public static boolean isAccessibilityServiceEnabled() {
        Context context = MyApp.getContext();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName me = new ComponentName(context, BatteryOptimizeService.class);
        for (String name : enabled.split(":")) {
            if (me.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
