/*
 * Shows the same app-selection grid as the dialog version, but as a full-screen window added
 * straight to the WindowManager from the application context, held by one shared instance.
 * rootView doubles as the shown flag: show() builds and attaches the window only while it is null,
 * and dismiss() removes it and clears it, so the next show() rebuilds everything, including a
 * fresh app list. The window manager and layout parameters are created once by initWindowParams()
 * and reused for every later show. Selecting apps updates NotiFilterStore exactly as the dialog
 * does.
 */
package com.lorratec.lock.thirdLock;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.Context;

import com.lorratec.lock.bean.AppEntity;
import com.obvivik.fast.cleaner.MyApp;

import java.util.ArrayList;

import app.core.AppLoader;
import app.core.NotiFilterStore;
import app.core.R;
import app.core.ViewHelper;

public class NotiFilterDialogMgr {
    private static NotiFilterDialogMgr instance;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View rootView;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AppAdapter adapter;
    private TextView laterText;
    private TextView rateText;

    private NotiFilterDialogMgr() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static NotiFilterDialogMgr getInstance() {
        if (null == instance) {
            instance = new NotiFilterDialogMgr();
        }
        return instance;
    }

    public void show() {
        try {
            // While a view is already held, show() does nothing, so repeated calls never add a
            // second window.
            if (rootView == null) {
                // Must run before addView below, which needs both the window manager and the
                // layout parameters it sets.
                initWindowParams();
                rootView = View.inflate(MyApp.getContext(), R.layout.noti_filter_dialog, null);
                rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
                layoutManager = new GridLayoutManager(MyApp.getContext(), 4);
                adapter = new AppAdapter();
                ArrayList<AppEntity> apps = AppLoader.loadApps();
                adapter.setData(apps);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                laterText = (TextView) rootView.findViewById(R.id.tvLater);
                rateText = (TextView) rootView.findViewById(R.id.tvRate);
                // A touch-down that reaches the root layout removes the window through dismiss().
                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }
                });

                ViewHelper.adjustView(rootView);
                windowManager.addView(rootView, layoutParams);
            }

        } catch (Throwable e1) {
            // Any failure falls back to dismiss(), which acts only if rootView was already
            // assigned, and removes it from the window only if it was attached.
            this.dismiss();
        }
    }

    /**
     * Reached only from the root touch listener and from the catch in show().
     */
    private void dismiss() {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
            // Clearing the reference is what lets the next show() inflate and attach a new window.
            rootView = null;
        }
    }

    /**
     * Each object is built only if still null, so the parameters are set once and shared by every
     * show.
     */
    private void initWindowParams() {
        if (windowManager == null) {
            windowManager = (WindowManager) MyApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            // A system-level window type drawn over normal app windows, matching the parent size
            // in both directions.
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // These flags let the window lay out over the whole screen, appear above the lock
            // screen and ask for the keyguard to be dismissed, while the screen may still lock.
            layoutParams.flags = LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD;
            // The window is held in portrait orientation while it is shown.
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Same binding rules as the dialog's adapter, but cells are inflated from the application
     * context; tick state is read from NotiFilterStore on every bind, and each tap toggles the
     * package there and rebinds all cells.
     */
    class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<AppEntity> data;

        public void setData(ArrayList<AppEntity> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MyApp.getContext()).inflate(R.layout.noti_filter_item, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemHolder viewHolder = (ItemHolder) holder;
            final AppEntity app = data.get(position);
            viewHolder.ivIcon.setImageDrawable(app.getAppIcon());
            final String packageName = app.getPackageName();
            if (NotiFilterStore.getInstance().isSelected(packageName)) {
                viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_pressed);
            } else {
                viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_default);
            }
            viewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotiFilterStore.getInstance().isSelected(packageName)) {
                        NotiFilterStore.getInstance().remove(packageName);
                        viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_default);
                    } else {
                        NotiFilterStore.getInstance().add(packageName);
                        viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_pressed);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null data gives no cells.
            return data == null ? 0 : data.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlRoot;
            private ImageView ivIcon;
            private ImageView ivTick;

            public ItemHolder(View itemView) {
                super(itemView);
                rlRoot = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                ivTick = (ImageView) itemView.findViewById(R.id.ivTick);
            }
        }
    }
}
