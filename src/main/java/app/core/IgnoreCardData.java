package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class IgnoreCardData extends BaseCardData {

    public IgnoreCardData(String title, String line) {
        super(CardType.IgnoreCard, title, line);
    }
}
