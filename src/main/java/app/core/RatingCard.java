package app.core;

import android.content.Context;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class RatingCard extends BaseCard {
    private final RatingCardData mData;

    public RatingCard(Context context, RatingCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_rate), v -> MarketUtil.openMarket((Activity) mContext, mContext.getPackageName()));
    }

    @Override
    public void bind() {
    }
}
