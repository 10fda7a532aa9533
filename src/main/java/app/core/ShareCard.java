/*
 * A card labelled with the share text whose button sends plain text, built from a string template
 * with this package name as its argument.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public class ShareCard extends PlainCard {

    public ShareCard(Context context, ShareCardData data) {
        super(context, data, context.getString(R.string.card_share));
    }

    @Override
    protected void onButton() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                mContext.getString(R.string.card_share_text, mContext.getPackageName()));
        // createChooser shows the app picker every time instead of a remembered default app.
        mContext.startActivity(Intent.createChooser(send, mContext.getString(R.string.card_share)));
    }
}
