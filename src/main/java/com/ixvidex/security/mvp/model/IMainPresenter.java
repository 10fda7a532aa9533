/*
 * Presenter side of the main screen: the activity hands over its lifecycle steps, new intents,
 * permission and activity results and the back key, along with INavigation's calls.
 */
package com.ixvidex.security.mvp.model;

import android.content.Intent;

import com.ixvidex.security.Iface.INavigation;

public interface IMainPresenter extends INavigation {
    void onCreate(Intent intent);

    void onStart();

    void onPause();

    void onHandleIntent(Intent intent);

    void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onKeyDown();
}
