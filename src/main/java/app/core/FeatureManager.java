package app.core;

import android.content.Context;

/**
 * Holder of the app's feature state, made lazily by AppManager.
 */
public class FeatureManager {

    public FeatureManager(Context context) {
    }
}
