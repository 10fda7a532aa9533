package app.core;

import android.content.Context;

/**
 * Holder of the app's feature state, made lazily by AppManager.
 */
public class FeatureManager {
    private final Context mContext;

    public FeatureManager(Context context) {
        mContext = context;
    }
}
