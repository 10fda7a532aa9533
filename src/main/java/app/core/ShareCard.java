package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class ShareCard extends BaseCard {
    private final ShareCardData mData;

    public ShareCard(Context context, ShareCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_share), v -> share());
    }

    @Override
    public void bind() {
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                mContext.getString(R.string.card_share_text, mContext.getPackageName()));
        mContext.startActivity(Intent.createChooser(send, mContext.getString(R.string.card_share)));
    }
}
