/*
 * RecyclerView adapter for the drawer list. setNavigateItems swaps in a new list and redraws, and
 * onBindViewHolder fills a row from its NavigateItem and gives it a fresh tap handler. The
 * position-based IItemClick wins when set. The item-based listener from the constructor is used
 * only when IItemClick is not set.
 */
package com.ixvidex.security.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.R;
import com.ixvidex.security.entity.UIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows: icon, title and, on the Update row, the new-version badge. A tap goes to the
 * item-click listener when one is set, else to the listener given at construction.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.Holder> {

    public interface IItemClick {
        void onItemClick(int position);
    }

    private final IAdapterListerner<UIBean.NavigateItem> mListener;
    /**
     * Starts empty so getItemCount is 0 before any data. setNavigateItems keeps the caller's list
     * as it is, so a null list makes getItemCount throw.
     */
    private List<UIBean.NavigateItem> mItems = new ArrayList<>();
    private IItemClick mItemClick;

    public NavigationAdapter(Activity activity, IAdapterListerner<UIBean.NavigateItem> listener) {
        mListener = listener;
    }

    public void setNavigateItems(List<UIBean.NavigateItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The position must be 0..size-1, or List.get throws.
     */
    public UIBean.NavigateItem getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(IItemClick itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final UIBean.NavigateItem item = mItems.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // Set both ways on every bind because rows are reused. GONE rather than INVISIBLE, so a
        // row without a badge leaves no space for it.
        holder.badge.setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
        // Each bind replaces the handler left by the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    // The position is read at tap time, so it is the row's current place even
                    // after moves; it can be NO_POSITION (-1) while the row is being removed.
                    mItemClick.onItemClick(holder.getAdapterPosition());
                } else if (mListener != null) {
                    // Gets the item captured at bind time, which is the item this row last showed.
                    mListener.onClick(item, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Finds the row's three views once per inflated row, so binding does not search again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View badge;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.nav_item_icon);
            title = (TextView) itemView.findViewById(R.id.nav_item_title);
            badge = itemView.findViewById(R.id.nav_item_badge);
        }
    }
}
