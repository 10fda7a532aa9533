/*
 * Keeps one shared toast with a custom icon-and-text layout in a single-constant enum. init
 * inflates the layout and creates the Toast, and display fills in the text and icon and shows it,
 * so init must run before the first display.
 */
package org.nt.notifylib.mgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.R;

/**
 * 单例模式Toast提醒弹出框类
 */
public enum ToastMgr {

    builder;

    private ImageView mIconView;
    private TextView mTips;
    private Toast mToast;

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_item, null);
        mIconView = (ImageView) view.findViewById(R.id.show_icon);
        mTips = (TextView) view.findViewById(R.id.show_tips);
        mToast = new Toast(context);
        mToast.setView(view);
    }
    
    public void display(CharSequence content, Drawable iconDrawable) {
        // Empty text or a null icon means no toast is shown.
        if (content.length() == 0 || iconDrawable == null) {
            return;
        }
        mTips.setText(content);
        mIconView.setImageDrawable(iconDrawable);
        // Centred at the bottom, raised 200 pixels from the bottom edge.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
        mToast.show();
    }
}
