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
	public void onReceive(Context arg0, Intent arg1) {
		String action = arg1.getAction();
		if(Intent.ACTION_SCREEN_ON.equals(action)){
			ALog.d(logTag, 2, "screen on");
			NotifyManager.getInstance(arg0).onScreenOn();
			
		}else if(Intent.ACTION_USER_PRESENT.equals(action)){
			// USER_PRESENT (after unlock) goes only to auto-scan, and SCREEN_ON goes only to the
			// notify manager. Screen off goes to both.
			ALog.d(logTag, 2, "screen on");
			AutoScanManager.getInstance(arg0).onUserPresent();
		}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
			ALog.d(logTag, 2, "screen off");
			NotifyManager.getInstance(arg0).onScreenOff();
			AutoScanManager.getInstance(arg0).onScreenOff();
		}
		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(arg1.getAction())) {
			ALog.d(logTag, 2, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
		}
	}

}
