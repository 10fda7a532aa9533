/*
 * Runs small background jobs on the IntentService worker thread, handling one queued intent at a
 * time. The static helpers build explicit intents for this service, and onHandleIntent dispatches
 * on the action: switch the logo, refresh the torch notification, schedule config tasks on app
 * start, handle a typed broadcast notice, or log network connection. Broadcast notices carry their
 * type as an enum ordinal that handleBroadCastNotify maps back, so both ends depend on the enum
 * order.
 */
package com.obvivik.fast.cleaner.svc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;

import app.core.PushManager;
import app.core.AppManager;
import app.core.DeviceUtils;

import org.dragonboy.alog.ALog;

public class BackgroudWorkService extends IntentService {

   

    public static final String ACTION_FLASH_LIGHT = "com.obvivik.fast.cleaner.service.action.ACTION_FLASH_LIGHT";
    public static final String ACTION_APP_START = "com.obvivik.fast.cleaner.service.action.ACTION_APP_START";
    /**
     * Private, so other classes send this action through sendBroadCastNotify.
     */
    private static final String ACTION_BROAD_NOTIFICATION = "com.obvivik.fast.cleaner.service.action.ACTION_BROAD_NOTIFICATION";
    private static final String ACTION_NET_CONNECTED = "com.obvivik.fast.cleaner.service.action.ACTION_NET_CONNECTED";
    
    public static void sendBroadCastNotify(Context c, BroadCastNotfyType type) {
        Intent intent = new Intent(c, BackgroudWorkService.class);
        intent.setAction(ACTION_BROAD_NOTIFICATION);
        // The action string doubles as the extra key, and the ordinal is decoded with
        // values()[index].
        intent.putExtra(ACTION_BROAD_NOTIFICATION, type.ordinal());
        c.startService(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

   
   

    public enum BroadCastNotfyType {
        APP_CONFIG_CHANGE,
        APP_CONF_FILE_CONFIG_CHANGE,
        APP_CONF_FILE_CHANGE,
    }

    /**
     * Does nothing if the context is null or the action is empty.
     */
    public static void startWithAction(Context context, String action) {
        if(null != context && !TextUtils.isEmpty(action)){
            Intent intent = new Intent(context, BackgroudWorkService.class);
            intent.setAction(action);
            context.startService(intent);
        }
    }
  

    public BackgroudWorkService() {
        // The name is used for the IntentService worker thread.
        super("BackgroudWorkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    
            
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Most actions match ignoring case, but the net-connected action must match exactly.
        if (Constant.IntentAction.INTNT_TYPE_OPEN_CLOSE_LOGO.equalsIgnoreCase(action)) {
            DeviceUtils.switchLogo(BackgroudWorkService.this);
        } else if (ACTION_FLASH_LIGHT.equalsIgnoreCase(action)) {
            DeviceUtils.updatePersistNotification(MyApp.getContext(), DeviceUtils.isTorchOn());
        } else if (action.equalsIgnoreCase(ACTION_APP_START)) {
            scheduleConfigTasks();
        } else if (action.equalsIgnoreCase(ACTION_BROAD_NOTIFICATION)) {
            // A missing extra yields -1, which the range check below rejects.
            int index = intent.getIntExtra(ACTION_BROAD_NOTIFICATION, -1);
            handleBroadCastNotify(index);
        } else if (ACTION_NET_CONNECTED.equals(action)) {
            onNetConnected();
        }
       
      
    }

    private void handleBroadCastNotify(int index) {
        // With three types, any index other than 0 to 2 (such as -1 or 3) returns without action.
        if (index < 0 || index >= BroadCastNotfyType.values().length) {
            return;
        }
        BroadCastNotfyType type = BroadCastNotfyType.values()[index];
        switch (type) {
            case APP_CONFIG_CHANGE:
                refreshPersistNotify();

                break;
            case APP_CONF_FILE_CONFIG_CHANGE:
                handleConfigFileChange();
                break;
            case APP_CONF_FILE_CHANGE:

                break;
        }
    }

    private void handleConfigFileChange() {

    }

    
    private void refreshPersistNotify() {
        // When the setting is off, the notification is cancelled; otherwise it is rebuilt with the
        // current torch state.
        if (!PushManager.isPersistNotifyEnabled(this)) {
            PushManager.cancelPersistNotify(MyApp.getContext());
            ALog.d("BackgroudWorkService", 2, "cancel persist nt");
        } else {
            
            DeviceUtils.updatePersistNotification(MyApp.getContext(), DeviceUtils.isTorchOn());
                
            ALog.d("BackgroudWorkService", 2, "reopen persist nt");
        }

    }


    
    private void onNetConnected() {
        ALog.d("BackgroudWorkService", 2, "onNetConnected");
        
    }
    
    /**
     * Queues five task types on the task manager in a fixed order, using this service as the
     * context.
     */
    public void scheduleConfigTasks(){
        AppManager.getInstance().getTaskManager().schedule(this, AppEntity.TaskType.APP_CONFIG);
        AppManager.getInstance().getTaskManager().schedule(this, AppEntity.TaskType.APP_CONF_FILE);
        AppManager.getInstance().getTaskManager().schedule(this, AppEntity.TaskType.UPDATE_CONFIG);
        AppManager.getInstance().getTaskManager().schedule(this, AppEntity.TaskType.AD_CONFIG);
        AppManager.getInstance().getTaskManager().schedule(this, AppEntity.TaskType.PUSH_CONFIG);
    }

}
