package app.core;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

/** The card that shares the app. */
public class HomeShareCardData extends BaseHomeCardData {
    @Override
    public HomeCardType getType() {
        return HomeCardType.ShareCard;
    }
}
