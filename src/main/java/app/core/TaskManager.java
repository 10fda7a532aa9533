package app.core;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.svc.BackgroudWorkService;

/**
 * The config tasks: each re-reads the config (the shipped asset; there is no server) and tells
 * the app through BackgroudWorkService's config broadcast.
 */
public class TaskManager {

    public void schedule(Context context, AppEntity.TaskType type) {
        ConfigCenter.reload(context);
        BackgroudWorkService.BroadCastNotfyType change;
        if (type == AppEntity.TaskType.APP_CONFIG) {
            change = BackgroudWorkService.BroadCastNotfyType.APP_CONFIG_CHANGE;
        } else if (type == AppEntity.TaskType.APP_CONF_FILE) {
            change = BackgroudWorkService.BroadCastNotfyType.APP_CONF_FILE_CHANGE;
        } else {
            change = BackgroudWorkService.BroadCastNotfyType.APP_CONF_FILE_CONFIG_CHANGE;
        }
        BackgroudWorkService.sendBroadCastNotify(context, change);
    }
}
