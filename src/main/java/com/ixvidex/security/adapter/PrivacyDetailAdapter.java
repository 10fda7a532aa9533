/*
 * Lists permission names from PrivacyDetailPermissionsBean entries. An entry with location 1 shows
 * the danger header with no top margin, and one with location 2 shows the normal header with a 24
 * dp top margin. The list arrives through the notifyDataSetChanged(List) overload, which stores it
 * and refreshes all rows; until then the adapter has no rows.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.PrivacyDetailPermissionsBean;

import java.util.List;

import app.core.DensityUtils;

public class PrivacyDetailAdapter extends RecyclerView.Adapter<PrivacyDetailAdapter.ViewHolder> {

    private List<PrivacyDetailPermissionsBean> resList;
    private Context context;
    private LinearLayout.LayoutParams params;

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void notifyDataSetChanged(List<PrivacyDetailPermissionsBean> resList) {
        this.resList = resList;
        super.notifyDataSetChanged();
    }

    public PrivacyDetailAdapter(Context context) {
        this.context = context;
        // The headers' LayoutParams. Each bind copies them and sets topMargin on the copy before
        // applying it.
        params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PrivacyDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_privacy_detail_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrivacyDetailAdapter.ViewHolder holder, int position) {

        holder.name.setText(resList.get(position).getName());
        // A fresh copy on each bind, so changing one title's margin never alters the params
        // already set on a title from an earlier bind.
        params = new LinearLayout.LayoutParams(params);
        if (resList.get(position).getLocation() == 1 ){  //危险权限是1 普通权限是2
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.danger_permissions);
            params.topMargin = 0;
            holder.title.setLayoutParams(params);
        }else if (resList.get(position).getLocation() == 2){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.normal_permissions);
            // The 24 dp goes through DensityUtils.dpToPx, so the pixel gap follows screen density.
            params.topMargin = DensityUtils.dpToPx(24f);
            holder.title.setLayoutParams(params);
        }
        else {
            // Hiding is needed because a reused holder may still show a header from an entry it
            // was bound to earlier.
            holder.title.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return resList == null ? 0 : resList.size();
    }

    class ViewHolder extends  RecyclerView.ViewHolder {

        private  TextView title,name;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
