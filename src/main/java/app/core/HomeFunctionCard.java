package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.R;

import java.io.File;

/** One kind of finding, with a row per app (uninstall) or file (delete) and an optional button. */
public class HomeFunctionCard extends BaseCard {
    private final HomeFunctionCardData mData;
    private View mView;

    public HomeFunctionCard(Context context, HomeFunctionCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.card_home_function, parent, false);
        return mView;
    }

    @Override
    public void bind() {
        ((ImageView) mView.findViewById(R.id.iv_card_icon)).setImageResource(mData.icon);
        ((TextView) mView.findViewById(R.id.tv_card_title)).setText(mData.title);
        ((TextView) mView.findViewById(R.id.tv_card_content)).setText(mData.content);
        LinearLayout items = (LinearLayout) mView.findViewById(R.id.ll_card_items);
        items.removeAllViews();
        for (final AppInfo app : mData.apps) {
            View row = addRow(items, app.getAppName(), R.string.scan_result_uninstall);
            ((ImageView) row.findViewById(R.id.iv_item_icon)).setImageDrawable(app.getAppIcon(mContext));
            row.findViewById(R.id.btn_item_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.actions.onUninstall(app);
                }
            });
        }
        for (final File file : mData.files) {
            View row = addRow(items, file.getName(), R.string.scan_result_delete);
            row.findViewById(R.id.btn_item_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mData.actions.onDelete(file);
                }
            });
        }
        Button button = (Button) mView.findViewById(R.id.btn_card_action);
        button.setVisibility(mData.button == null ? View.GONE : View.VISIBLE);
        button.setText(mData.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.actions.onButton(mData);
            }
        });
    }

    private View addRow(LinearLayout items, String name, int action) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_home_card_app, items, false);
        ((TextView) row.findViewById(R.id.tv_item_name)).setText(name);
        ((Button) row.findViewById(R.id.btn_item_action)).setText(action);
        items.addView(row);
        return row;
    }
}
