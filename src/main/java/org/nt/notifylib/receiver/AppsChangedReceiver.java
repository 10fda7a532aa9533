/*
 * Handles package install and full-removal broadcasts, taking the package name from the data
 * string after its "package:" prefix. An install is passed to AppSettingsManager.onPackageAdded. A
 * removal is passed on as a local "package_removed" broadcast with the name in the "packagename"
 * extra.
 */
package org.nt.notifylib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.core.AppSettingsManager;
import app.core.Logger;

/**
 * 应用改变广播：应用安装、应用删除
 */
public class AppsChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //解析包名
        String packageName = null;
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageData = intent.getDataString();
            // For example "package:com.example.app" yields "com.example.app"; data without the
            // prefix leaves the name null and the event is dropped.
            if (packageData.startsWith("package:")) {
                packageName = packageData.substring("package:".length());
            }
            if (packageName == null) {
                return;
            }
            Logger.log(AppsChangedReceiver.class.getSimpleName(), "添加了应用==" + packageName);
            AppSettingsManager.getInstance().onPackageAdded(context, packageName);
        }
        // Only one of the two actions can match a given intent, so at most one branch runs.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
            String packageData = intent.getDataString();
            if (packageData.startsWith("package:")) {
                packageName = packageData.substring("package:".length());
            }
            if (packageName != null) {
                Logger.log(AppsChangedReceiver.class.getSimpleName(), "删除了应用==" + packageName);
                Intent i = new Intent();
                i.setAction("package_removed");
                i.putExtra("packagename", packageName);
                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // app's process get it.
                LocalBroadcastManager.getInstance(context).
                        sendBroadcast(i);
            }
        }
    }
}
