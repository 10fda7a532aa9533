package org.nt.notifylib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.R;

/**
 * A row of the cleaner's settings list: app icon, name and its intercept checkbox.
 */
public class SettingViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView appLabel;
    CheckBox isIntercept;

    public SettingViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.setting_item_icon);
        appLabel = (TextView) itemView.findViewById(R.id.setting_item_label);
        isIntercept = (CheckBox) itemView.findViewById(R.id.setting_item_check);
    }
}
