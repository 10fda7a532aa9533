/*
 * RecyclerView adapter over a list of AppInfo. Each bind fills the row through the static bindRow
 * and takes the switch state from isChecked. Taps go by position to an optional listener. A
 * subclass can override isChecked to drive the switch from another flag, as the message-locker
 * adapter does with isMsgLock.
 */
package com.lorbevik.applock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

import app.core.R;

/** App rows (icon, name, lock switch); the switch shows the app lock's state. */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    protected final Context mContext;
    /**
     * The caller's list is kept as it is, so the caller must notify the adapter after changing it.
     */
    protected final List<AppInfo> mList;
    private OnItemClickListener mListener;

    public RecommendAdapter(Context context, List<AppInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Taps read the listener when they happen, so it can be set at any time; null makes taps do
     * nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Hook for subclasses; by default the switch shows whether the app is locked.
     */
    protected boolean isChecked(AppInfo info) {
        return info.isLocked();
    }

    /** Shows an app in a locker_app_item row. */
    public static void bindRow(View row, AppInfo info, boolean checked) {
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(info.getIcon());
        ((TextView) row.findViewById(R.id.app_name)).setText(info.getAppName());
        ((SwitchCompat) row.findViewById(R.id.app_switch)).setChecked(checked);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.locker_app_item, parent, false);
        // An empty anonymous subclass because ViewHolder is abstract; it stores no views because
        // bindRow looks them up on each bind.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Icon, name and switch are all set on every bind, so a reused row never keeps the
        // previous app's switch state.
        bindRow(holder.itemView, mList.get(position), isChecked(mList.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time; it can be NO_POSITION (-1) while the row
                    // is being removed.
                    mListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
