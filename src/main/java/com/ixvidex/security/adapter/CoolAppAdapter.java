/*
 * Lists processes with their icon, name and check mark, lets the user toggle each one, and can
 * slide the first rows out to the left. Items arrive through addAppItems, which creates the
 * backing list on first use and appends to it. removeData drops one item and sends an item-removed
 * notification. The row count is one more than the item count, and that trailing row is bound with
 * all its views hidden. playCleanAnimation sets mIsDisappear and rebinds every row, and each later
 * bind schedules outAnim for rows at positions 0 to 8.
 */
package com.ixvidex.security.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.MyApp;

import java.util.ArrayList;
import java.util.List;

import app.core.ProcessInfo;
import app.core.DensityUtils;
import app.core.DeviceUtils;

import org.dragonboy.alog.ALog;

public class CoolAppAdapter extends RecyclerView.Adapter<CoolAppAdapter.CoolingAppViewHolder> {
    /**
     * Null until addAppItems first runs; getItemCount and isEmpty both treat null as no items.
     */
    private List<AppEntity.ProcessInfoWrapper> mUsingCpuProcesses;
    /**
     * Once playCleanAnimation sets this, it stays set, because nothing in this class clears it.
     */
    boolean mIsDisappear = false;
    private Context mContext;

    public CoolAppAdapter(Context context) {
        mContext = context;
    }

    public void addAppItems(List<AppEntity.ProcessInfoWrapper> processInfoList) {
        // Appends rather than replaces, and sends no notification, so the caller must notify the
        // adapter afterwards.
        if (mUsingCpuProcesses == null)
            mUsingCpuProcesses = new ArrayList<AppEntity.ProcessInfoWrapper>();

        mUsingCpuProcesses.addAll(processInfoList);
    }

    @Override
    public CoolingAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cooling_app_item, parent, false);
        return new CoolingAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoolingAppViewHolder holder, final int position) {

        // A position equal to the list size is the extra trailing row added by getItemCount. Its
        // views are made invisible, which keeps the row's space. The other branch makes them
        // visible again because this holder may have been hidden at an earlier bind.
        if (position >= mUsingCpuProcesses.size()) {
            holder.appIcon.setVisibility(View.INVISIBLE);
            holder.appName.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.appIcon.setVisibility(View.VISIBLE);
            holder.appName.setVisibility(View.VISIBLE);

            final AppEntity.ProcessInfoWrapper wrapper = mUsingCpuProcesses.get(position);
            ProcessInfo info = wrapper.processInfo;

            holder.appIcon.setImageDrawable(wrapper.appIcon);
            holder.appName.setText(info.getName());

            // Selection lives on the wrapper, not the holder, so a reused holder picks up the
            // correct check state here.
            if (wrapper.selected) {
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
            }


            // The check mark, name, icon and whole row each flip the same wrapper's selected flag
            // and redraw the check mark. These listeners are set again on every bind, so a reused
            // holder toggles the item it now shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean lastIsSelect = wrapper.selected;
                    wrapper.selected = !lastIsSelect;
                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.appName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean lastIsSelect = wrapper.selected;
                    wrapper.selected = !lastIsSelect;
                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean lastIsSelect = wrapper.selected;
                    wrapper.selected = !lastIsSelect;
                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean lastIsSelect = wrapper.selected;
                    wrapper.selected = !lastIsSelect;
                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            if (mIsDisappear) {
                // Only positions 0 to 8 animate, each delayed by 50 ms per position. Position 3
                // starts after 150 ms and position 8 after 400 ms, while position 9 (450 ms) is
                // never scheduled.
                if (position * 50 <= 400) {
                    ALog.d("cooladapter",2,""+(position));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            outAnim(holder);
                        }
                    },
                            position * 50);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 4 items give 5 rows. An empty but non-null list still gives 1 row while isEmpty
        // returns true.
        return mUsingCpuProcesses == null? 0: mUsingCpuProcesses.size()+1;
    }

    public boolean isEmpty() {
        return mUsingCpuProcesses == null || mUsingCpuProcesses.size() == 0;
    }

    public void outAnim(final CoolingAppViewHolder holder) {
        // Moves the row's X from 0 to minus the sum of the status bar height and
        // DensityUtils.dpToPx(16) over 500 ms. If those are 72 and 48, the row ends at X = -120.
        ValueAnimator animator = ValueAnimator.ofInt(0, -DeviceUtils.getStatusBarHeight(MyApp.getContext()) - DensityUtils.dpToPx(MyApp.getContext(), 16));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View itemView = holder.itemView;
                itemView.setX((Integer)animation.getAnimatedValue());
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * addAppItems must have run first, since the list is null until then. The trailing blank row
     * is not affected.
     */
    public void removeData(int position) {
        mUsingCpuProcesses.remove(position);
        notifyItemRemoved(position);
    }

    public void playCleanAnimation() {
        mIsDisappear = true;
        notifyDataSetChanged();
    }

    static class CoolingAppViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;
        ImageView checkBox;

        public CoolingAppViewHolder(View itemView) {
            super(itemView);

            appIcon = (ImageView) itemView.findViewById(R.id.cooling_app_icon);
            appName = (TextView) itemView.findViewById(R.id.cooling_app_name);
            checkBox = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
