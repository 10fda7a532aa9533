/*
 * A card labelled with the rate text whose button opens this app's market page; its context must
 * be an Activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

public class RatingCard extends PlainCard {

    public RatingCard(Context context, RatingCardData data) {
        super(context, data, context.getString(R.string.card_rate));
    }

    @Override
    protected void onButton() {
        MarketUtil.openMarket((Activity) mContext, mContext.getPackageName());
    }
}
