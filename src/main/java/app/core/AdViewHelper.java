package app.core;

import android.app.Activity;
import android.content.Context;

/**
 * Shows a loaded ad in the container it was requested for, while its screen is open.
 */
public class AdViewHelper {
    private static AdViewHelper sInstance;

    public static synchronized AdViewHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdViewHelper();
        }
        return sInstance;
    }

    public void show(AdInfo ad, Activity activity) {
        if (activity.isFinishing() || !(ad instanceof AdItem)) {
            return;
        }
        AdItem item = (AdItem) ad;
        AdManager.AdRequest request = item.request;
        if (request != null && request.container != null && !item.isShownIn(request.container)) {
            AdManager.showAd(activity, ad, request);
        }
    }
}
