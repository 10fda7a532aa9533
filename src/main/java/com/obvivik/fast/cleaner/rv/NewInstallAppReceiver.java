/*
 * On package removal, deletes the stored notification record for that package, except for this
 * app's own id. On install, it scans the new package with AppScanner and acts on the result: a
 * danger notification, a risk notification, or a toast tip naming the app. Both notification
 * helpers build their info from string resources and the app icon, record the notification id
 * against the package, and may hand the app to ScanManager to watch under that same id.
 */
package com.obvivik.fast.cleaner.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.R;
import com.dr.avl.entity.info.AppInfo;

import dr.security.drlibrary.push.PushConstants;

import java.util.List;

import app.core.AppScanner;
import app.core.ConfigCenter;
import app.core.PushConfig;
import app.core.PushManager;
import app.core.TipCallback;
import app.core.BitmapUtils;
import app.core.NotifyManager;
import app.core.RiskNotifyInfo;
import app.core.DangerNotifyInfo;
import app.core.RiskNotification;
import app.core.DangerNotification;

/**
 * Scans newly installed apps and notifies about risky or dangerous ones.
 */
public class NewInstallAppReceiver extends BroadcastReceiver {
	String logTag = "NewInstallAppReceiver";
	private void notifyRiskApp(Context context,AppInfo app){
		String btn = context.getResources().getString(R.string.notification_check);
		String content = context.getResources().getString(R.string.notification_app_desc);
		String title = context.getResources().getString(R.string.notification_risk_title);
		Bitmap bm = BitmapUtils.drawableToBitmap(app.getAppIcon(context));
		// If the icon cannot become a bitmap, nothing is shown, recorded or watched.
		if(bm != null){
			// The id changes every 10 seconds (for example 123,456 ms gives 12). Two notifications
			// in the same 10-second window share an id, and current epoch values divided this way
			// stay within int range.
			int id = (int) (System.currentTimeMillis()/10000L);
			PushConfig.NotifyItem type = ConfigCenter.getInstance(context).getPushConfig().getNotifyItem("PUSH_RISK_FOND");
			RiskNotifyInfo info = new RiskNotifyInfo(title, content
					, btn, bm,
					app.getPackageName(), id, type);

			info.appName = app.getAppName();
			new RiskNotification(info).show();
			PushManager.getInstance(context).recordNotification(app.getPackageName(), id);
			
			// Watching is gated by a config switch, and the shared id ties the watcher to the
			// notification just shown.
			if(ConfigCenter.getInstance(context).getPushConfig().switches.scanRiskApps){
				ScanManager.getInstance().watchApp(app, id);
			}
			
		}
	}
	

	
	private void notifyDangerousApp(Context context,AppInfo app){
		String btn = context.getResources().getString(R.string.notification_fix);
		String content = context.getResources().getString(R.string.notification_danger_desc);
		String title = context.getResources().getString(R.string.notification_danger_title);
		Bitmap bm = BitmapUtils.drawableToBitmap(app.getAppIcon(context));
		if(bm != null){
			int id = (int) (System.currentTimeMillis()/10000L);
			PushConfig.NotifyItem type = ConfigCenter.getInstance(context).getPushConfig().getNotifyItem("PUSH_NEW_INSTALL_DANGEROUS");
			DangerNotifyInfo info = new DangerNotifyInfo(title, content
					, btn, bm,
					app.getPackageName(), id, type);

			info.appName = app.getAppName();
			new DangerNotification(info).show();
			PushManager.getInstance(context).recordNotification(app.getPackageName(), id);

			if(ConfigCenter.getInstance(context).getPushConfig().switches.scanDangerousApps){
				ScanManager.getInstance().watchApp(app, id);
			}

		}

	}

	
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(intent != null){
			String action = intent.getAction();
			if(action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)){
				// Data is assumed present, and the scheme-specific part of the package URI is the
				// package name.
				String pkg = intent.getData().getSchemeSpecificPart();
				// The comparison ignores case.
				if(!pkg.equalsIgnoreCase(Constant.ApplicationId)){
					PushManager.getInstance(context).removeRecord(pkg);
				}
			}else if(action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)){
				final String pkg = intent.getData().getSchemeSpecificPart();
				// Results come back only through onScanFinished, and the other callbacks do
				// nothing.
				AppScanner.getInstance().scanPackage(pkg, new AppScanner.ScanListener() {
					@Override
					public void onFileChecked(String path, String md5_1, String md5) {

					}

					@Override
					public void onStatusChanged(int type) {

					}

					@Override
					public void onScanFinished(List<AppInfo> dangerousPkgs, List<AppInfo> riskPkgs) {
						// A dangerous result takes precedence over risk, and only the first app in
						// the chosen list is notified.
						if(dangerousPkgs != null && dangerousPkgs.size() > 0){
							// Found dangerous app
							AppInfo app = dangerousPkgs.get(0);
							notifyDangerousApp(context, app);
						}else if(riskPkgs != null && riskPkgs.size() > 0){
							// Found risk app
							AppInfo app = riskPkgs.get(0);
							notifyRiskApp(context, app);
							// onAppScanned runs for the risk and clean outcomes but not for the
							// dangerous one.
							NotifyManager.getInstance(context).onAppScanned(pkg);
						}else{
							NotifyManager.getInstance(context).onAppScanned(pkg);
							// For a clean install, a toast tip is queued with no delay, priority
							// 999 and always enabled.
							PushManager.getInstance(context).addTip(PushConstants.TipType.TOAST, new TipCallback() {

								@Override
								public void onShown() {
								}

								@Override
								public int getDelay() {
									return 0;
								}

								@Override
								public int getPriority() {
									return 999;
								}

								@Override
								public boolean isEnabled() {
									return true;
								}

								@Override
								public String getContent() {
									// The label is looked up when the tip asks for content. If the
									// package is gone by then, the lookup fails and an empty
									// string is returned.
									PackageManager pm = context.getPackageManager();
									String appName = "";
									try {
										PackageInfo pi = pm.getPackageInfo(pkg, 0);
										ApplicationInfo ai = pi.applicationInfo;
										appName = ai.loadLabel(pm).toString();
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}

									return appName;
								}
							});
						}
					}

					@Override
					public void onScanStarted() {

					}
				});
			}
		}
	}

}
