/*
 * The drawer's header view inflates its layout into itself and shows a NavHeadData. It keeps that
 * data, so a tap passes the data and the tapped view to the optional listener. setData can be
 * called again to refresh the header.
 */
package com.ixvidex.security.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;

/**
 * The drawer header: icon, title and the security level text; a tap goes to the listener.
 */
public class HeadNavItemView extends LinearLayout implements View.OnClickListener {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mContent;
    private AppEntity.NavHeadData mData;
    private IAdapterListerner<AppEntity.NavHeadData> mListener;

    public HeadNavItemView(Context context, AppEntity.NavHeadData data) {
        super(context);
        // attachToRoot true makes the inflated views children of this LinearLayout, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.item_nav_head, this, true);
        mIcon = (ImageView) findViewById(R.id.nav_head_icon);
        mTitle = (TextView) findViewById(R.id.nav_head_title);
        mContent = (TextView) findViewById(R.id.nav_head_content);
        setOnClickListener(this);
        // Must run after the three lookups above, since setData writes into those views; a null
        // data throws here.
        setData(data);
    }

    /**
     * The data stored here is what later taps report, so a refresh also changes what the listener
     * receives.
     */
    public void setData(AppEntity.NavHeadData data) {
        mData = data;
        mIcon.setImageResource(data.mResId);
        mTitle.setText(data.mTitle);
        mContent.setText(data.mContent);
    }

    /**
     * Null removes the listener, and taps then do nothing.
     */
    public void setmIAdapterListerner(IAdapterListerner<AppEntity.NavHeadData> listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(mData, v);
        }
    }
}
