/*
 * A list adapter over a ProcessInfoBean list, with one row per entry in list order and the
 * position as item id. Rows reuse convertView and refill every field, so a recycled row keeps
 * nothing of its old entry.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.ProcessInfoBean;

import java.util.List;

/**
 * Rows of the process monitor: icon, name, CPU percent and memory of each app or process.
 */
public class ProcessInfoAdapter extends BaseAdapter {
    private final List<ProcessInfoBean> mList;
    private final Context mContext;

    public ProcessInfoAdapter(List<ProcessInfoBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ProcessInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against the parent but not attached to it, as an adapter row must be.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_process_info, parent, false);
        ProcessInfoBean bean = mList.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
        // Type 3 gets the platform's default app icon instead of an icon loaded by package name.
        if (bean.getType() == 3) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            icon.setImageDrawable(AppIconLoader.loadIcon(mContext, bean.getpName()));
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getAppName());
        ((TextView) view.findViewById(R.id.tv_cpu)).setText(bean.getPecentCPU() + "%");
        ((TextView) view.findViewById(R.id.tv_memory)).setText(DeviceUtils.formatSize(bean.getMemorySize()));
        return view;
    }
}
