/*
 * Binds a list of AppInfoBean rows. Each row shows the app icon, name and score, with the score
 * coloured by risk type, and a section header when the bean carries a location. The list is
 * replaced as a whole through notifyDataSetChanged(List), and taps go to the OnItemClickListener
 * with the row's current adapter position.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppInfoBean;
import com.ixvidex.security.listeners.OnItemClickListener;

import java.util.List;

/**
 * Installed apps with their privacy score. The app marked location 1/2/3 shows the high/average/low
 * section header above its row.
 */
public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.ViewHolder> {
    /**
     * Indexed by location minus one, so a location must be 0 (no header) or 1 to 3; a higher value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] HEADERS = {R.string.privacy_detail_high, R.string.privacy_detail_average, R.string.privacy_detail_low};
    /**
     * Indexed by the level worked out in onBindViewHolder: 0 is high, 1 average and 2 low.
     */
    private static final int[] COLORS = {R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};

    private Context mContext;
    private List<AppInfoBean> mList;
    private OnItemClickListener mListener;

    public PrivacyListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row.
     */
    public void notifyDataSetChanged(List<AppInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_privacy_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppInfoBean bean = mList.get(position);
        // Type 3 maps to level 0 and type 2 to level 1. Any other type, including the default 1,
        // falls to level 2 and gets the low colour.
        int level = bean.getType() == 3 ? 0 : bean.getType() == 2 ? 1 : 2;
        // The else branch hides the header again on a recycled holder that showed one before.
        if (bean.getLocation() > 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(HEADERS[bean.getLocation() - 1]);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        holder.icon.setImageDrawable(bean.getAppIcon());
        holder.name.setText(bean.getAppName());
        holder.score.setText(String.valueOf(bean.getScore()));
        holder.score.setTextColor(ContextCompat.getColor(mContext, COLORS[level]));
        // A new listener is set on each bind. It reads getAdapterPosition() at tap time, so a row
        // that has moved since binding reports its current position.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until the first list arrives, since mList starts as null.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, name, score;
        ImageView icon;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            score = (TextView) itemView.findViewById(R.id.score);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            item = itemView.findViewById(R.id.layout_item);
        }
    }
}
