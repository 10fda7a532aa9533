/*
 * Routes screen and unlock broadcasts to NotifyManager and AutoScanManager. Screen-on goes to
 * NotifyManager, user-present (unlock) goes to AutoScanManager, and screen-off goes to both.
 * Close-system-dialogs is only logged.
 */
package com.obvivik.fast.cleaner.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AutoScanManager;
import app.core.NotifyManager;

import org.dragonboy.alog.ALog;

public class ScreenStatusReceiver extends BroadcastReceiver{
	String logTag = "ScreenStatusReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is used without a null check.
		String action = intent.getAction();
		if(Intent.ACTION_SCREEN_ON.equals(action)){
			ALog.d(logTag, 2, "screen on");
			NotifyManager.getInstance(context).onScreenOn();
			
		}else if(Intent.ACTION_USER_PRESENT.equals(action)){
			ALog.d(logTag, 2, "screen on");
			AutoScanManager.getInstance(context).onUserPresent();
		}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
			ALog.d(logTag, 2, "screen off");
			NotifyManager.getInstance(context).onScreenOff();
			AutoScanManager.getInstance(context).onScreenOff();
		}
		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			ALog.d(logTag, 2, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
		}
	}

}
