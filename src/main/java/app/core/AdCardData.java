/*
 * Card data naming the ad placement a card shows; the public constructor tags it CardType.AdCard,
 * and subclasses pass their own card type through the protected one.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

/**
 * An ad card: the ad placement it shows.
 */
public class AdCardData extends BaseCardData {
    private final String mPlacement;

    public AdCardData(String title, String placement) {
        this(CardType.AdCard, title, placement);
    }

    protected AdCardData(CardType type, String title, String placement) {
        super(type, title, "");
        mPlacement = placement;
    }

    public String getPlacement() {
        return mPlacement;
    }
}
