/*
 * Shows scan result entries in a RecyclerView, one row per ScanResultInfoBean. The caller passes a
 * new list through the notifyDataSetChanged(List) overload. That overload replaces the stored
 * reference and refreshes every row. getItemCount then sizes the list, and onBindViewHolder copies
 * the icon, title and content of the entry at each position into the views that ResultViewHolder
 * looks up once per row.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.entity.ScanResultInfoBean;

import java.util.List;

public class ScanResultSafetyAdapter extends RecyclerView.Adapter<ScanResultSafetyAdapter.ResultViewHolder> {


    /**
     * Null until the first list arrives. getItemCount treats null as zero rows, so
     * onBindViewHolder is not called while this is null.
     */
    private List<ScanResultInfoBean> resList;
    private Context context;

    public ScanResultSafetyAdapter(Context context) {
        this.context = context;
    }
    public void notifyDataSetChanged(List<ScanResultInfoBean> list){
        this.resList=list;
        notifyDataSetChanged();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        holder.icon.setImageResource(resList.get(position).getIcon());
        // The count view always shows the literal 0 followed by two spaces, whatever the entry
        // holds.
        holder.number.setText("0"+"  ");
        holder.title.setText(resList.get(position).getTitle());
        holder.content.setText(resList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return resList==null?0:resList.size();
    }



    class ResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView number;
        private TextView title;
        private TextView content;
        public ResultViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.result_icon);
            number = (TextView) view.findViewById(R.id.result_num);
            // The title field is bound to the view with id result_num_desc, while content takes
            // result_desc.
            title = (TextView) view.findViewById(R.id.result_num_desc);
            content = (TextView) view.findViewById(R.id.result_desc);
        }
    }

}
