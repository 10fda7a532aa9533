/*
 * What the main presenter may ask of its screen: the activity, the drawer, a navigation refresh,
 * the source id, a delayed scan and the splash-ad check.
 */
package com.ixvidex.security.mvp.view;

import android.app.Activity;

public interface IMainView {
    Activity getOwnActivty();

    void updateNavigateData();

    void onToggleDrawer(boolean open);

    int getSourceId();

    void postScan(long delay);

    boolean isCanShowSplashAd();
}
