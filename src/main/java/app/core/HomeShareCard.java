package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;

/** Invites the user to share the app. */
public class HomeShareCard extends BaseCard {
    private View mView;

    public HomeShareCard(Context context, HomeShareCardData data) {
        super(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.card_home_share, parent, false);
        return mView;
    }

    @Override
    public void bind() {
        mView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.scan_share_text,
                                mContext.getString(R.string.app_name)));
                mContext.startActivity(Intent.createChooser(send, mContext.getString(R.string.scan_share_title)));
            }
        });
    }
}
