/*
 * A titled card whose ad slot AdManager fills: createView inflates the card and keeps its ad
 * container, then bind loads the card's placement into that container with the content layout and
 * the cache turned on.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A card that shows an ad of its placement.
 */
public class AdCard extends BaseCard {
    private final AdCardData mData;
    private ViewGroup mContainer;

    public AdCard(Context context, AdCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_ad, parent, false);
        ((TextView) view.findViewById(R.id.card_title)).setText(mData.getTitle());
        mContainer = (ViewGroup) view.findViewById(R.id.ad_container);
        return view;
    }

    @Override
    public void bind() {
        // Needs createView to have run first; otherwise mContainer is null and the ad is loaded
        // but not rendered.
        AdManager.getInstance(mContext).loadAd(mData.getPlacement(), mContainer,
                R.layout.item_card_ad_content_layout, null, true);
    }
}
