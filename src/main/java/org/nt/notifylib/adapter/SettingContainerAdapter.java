/*
 * Lists apps from a list copied at construction, one row each with its label, icon and an
 * intercept checkbox set from the app's shield flag. Tapping the checkbox shows a toast naming the
 * app and stores the new state in the list item. It then adds or removes the package through
 * AppSettingsManager and sends a local "history_bean_list_update" broadcast with the package name
 * and whether it was added. The shared ToastMgr is initialised in the constructor, so toasts are
 * built with this adapter's context.
 */
package org.nt.notifylib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.core.R;
import app.core.AppSettingsManager;

import org.nt.notifylib.data.AppInfoBean;
import org.nt.notifylib.mgr.ToastMgr;

/**
 * RecyclerView adapter listing the apps whose notifications can be intercepted.
 * 默认的通知代理设置Adapter适配器
 */
public class SettingContainerAdapter extends
        RecyclerView.Adapter<SettingViewHolder> {

    /**
     * The adapter's own copy of the rows; later changes to the list passed in do not reach it.
     */
    private final ArrayList<AppInfoBean> mDataList = new ArrayList<>();
    private final Context mContext;

    public SettingContainerAdapter(Context context, ArrayList<AppInfoBean> infoBeen) {
        this.mContext = context;
        mDataList.clear();
        mDataList.addAll(infoBeen);

        // ToastMgr has to be initialised before display is called, and doing it here lets
        // showToast rely on it.
        ToastMgr.builder.init(mContext);//初始化toast样式
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_activity_data_container_item, viewGroup, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SettingViewHolder holder, final int position) {
        // A null entry leaves the recycled row showing whatever it was bound to before, and it
        // gets no click listener.
        final AppInfoBean item = mDataList.get(position);
        if (item != null) {
            holder.appLabel.setText(item.name);
            holder.icon.setImageDrawable(item.icon);
            holder.isIntercept.setChecked(item.isShield);
            // A click listener, not a checked-change listener, so setting the checked state during
            // bind does not fire it.
            holder.isIntercept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the checkbox has already toggled, so this is the
                    // new state.
                    boolean isChecked = holder.isIntercept.isChecked();
                    String packName = mDataList.get(position).packageName;
                    showToast(isChecked, item.name, item.icon);
                    // Written back so a later rebind of this row shows the new state.
                    item.isShield = isChecked;
                    changeInterfacePacksName(isChecked, packName);
                }
            });
        }
    }

    /**
     * Chooses the checked or unchecked string resource and puts the app name into it; ToastMgr
     * shows nothing if the icon is null.
     */
    private void showToast(boolean isChecked, String appName, Drawable icon) {
        String tips;
        if (isChecked) {
            tips = String.format(mContext.getResources().getString(R.string.toast_is_checked), appName);
        } else {
            tips = String.format(mContext.getResources().getString(R.string.toast_is_unchecked), appName);
        }
        ToastMgr.builder.display(tips, icon);
    }

    /**
     * 刷新界面的需要拦截处理的包名
     *
     * @param isChecked 是否需要屏蔽该应用的通知提醒
     * @param packName  应用包名
     */
    private void changeInterfacePacksName(boolean isChecked, String packName) {
        // Both branches send the same action and package extra; only the settings call differs,
        // and is_add_historybean is true when the package joins the intercept set.
        if (isChecked) {
            //增加到需要屏蔽的应用集合中
            AppSettingsManager.getInstance().addInterceptPackage(mContext, packName);
            //刷新通知历史界面
            Intent sendIntent = new Intent("history_bean_list_update");
            sendIntent.putExtra("is_add_historybean", true);
            sendIntent.putExtra("update_pack_name", packName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
        } else {
            //从需要屏蔽的应用集合中移除
            AppSettingsManager.getInstance().removeInterceptPackage(mContext, packName);
            //刷新通知历史界面
            Intent sendIntent = new Intent("history_bean_list_update");
            sendIntent.putExtra("is_add_historybean", false);
            sendIntent.putExtra("update_pack_name", packName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
