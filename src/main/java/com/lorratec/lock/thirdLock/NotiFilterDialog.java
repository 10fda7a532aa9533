/*
 * Shows a dialog with a four-column grid of the apps returned by AppLoader. Tapping an app toggles
 * its package name in NotiFilterStore and flips a tick image to match. show() inflates and wires
 * the whole view tree before calling super.show(), because the dialog's onCreate, which runs
 * during the first show, installs rootView as its content. A touch-down on the root layout
 * dismisses the dialog, and any exception while building it also ends in dismiss().
 */
package com.lorratec.lock.thirdLock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.lock.bean.AppEntity;

import java.util.ArrayList;

import app.core.AppLoader;
import app.core.NotiFilterStore;
import app.core.R;

public class NotiFilterDialog extends Dialog {
    private Activity activity;
    private View rootView;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AppAdapter adapter;
    private TextView laterText;
    private TextView rateText;

    /**
     * The context must be an Activity: the cast throws ClassCastException for any other context,
     * and the activity is later checked for finishing and used to inflate views.
     */
    public NotiFilterDialog(Context context) {
        super(context, R.style.ThemeDialog);
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    @Override
    public void show() {
        try {
            // A null or finishing activity makes show() return without building or showing
            // anything.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            rootView = View.inflate(activity, R.layout.noti_filter_dialog, null);
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
            // Four columns per row, so for example nine apps fill two full rows and one cell on a
            // third.
            layoutManager = new GridLayoutManager(activity, 4);
            adapter = new AppAdapter();
            // The app list is loaded on the calling thread each time show() runs, before the
            // dialog appears.
            ArrayList<AppEntity> apps = AppLoader.loadApps();
            adapter.setData(apps);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            laterText = (TextView) rootView.findViewById(R.id.tvLater);
            rateText = (TextView) rootView.findViewById(R.id.tvRate);
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    // Returning true consumes every touch the root layout receives, not only the
                    // touch-down that dismisses.
                    return true;
                }
            });
            super.show();
        } catch (Throwable e1) {
            this.dismiss();
        }
    }

    /**
     * Binds each AppEntity to a grid cell; the tick state is never cached here but read from
     * NotiFilterStore on every bind.
     */
    class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<AppEntity> data;

        public void setData(ArrayList<AppEntity> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.noti_filter_item, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemHolder viewHolder = (ItemHolder) holder;
            final AppEntity app = data.get(position);
            viewHolder.ivIcon.setImageDrawable(app.getAppIcon());
            final String packageName = app.getPackageName();
            // The tick is chosen from the store's current selection, so recycled cells show the
            // right state.
            if (NotiFilterStore.getInstance().isSelected(packageName)) {
                viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_pressed);
            } else {
                viewHolder.ivTick.setImageResource(R.drawable.tick_btn_notification_default);
            }
            viewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles: a selected package is removed and shows the default tick,
                    // and an unselected one is added and shows the pressed tick;
                    // notifyDataSetChanged then rebinds every cell from the store.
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
            // Null data, as before setData, gives an empty grid.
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
