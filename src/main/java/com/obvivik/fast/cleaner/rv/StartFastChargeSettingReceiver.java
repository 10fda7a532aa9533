/*
 * Opens BatteryInfoSettingActvity in a new task when the fast-charge GO_SETTINGS action arrives.
 * Any exception is caught and printed, so a failure here never reaches the caller.
 */
package com.obvivik.fast.cleaner.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvidex.security.activity.BatteryInfoSettingActvity;

import org.dragonboy.alog.ALog;

public class StartFastChargeSettingReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			String action = intent.getAction();
			String pkg = context.getPackageName();
			ALog.d("StartFastChargeSettingReceiver",2,action);
			// The package name and suffix are joined with no separator. Matching this action
			// currently does nothing.
			String openSettingAction = pkg+"open_defender_settings";
			if("com.google.android.gms.fc.action.GO_SETTINGS".equals(action)){
				Intent openIntent = new Intent(context, BatteryInfoSettingActvity.class);
				// A receiver's context is not an activity, so starting an activity from it needs
				// the new-task flag.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openIntent);
			}else if(openSettingAction.equals(action)){
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
