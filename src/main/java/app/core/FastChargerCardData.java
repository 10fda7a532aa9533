package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class FastChargerCardData extends BaseCardData {

    public FastChargerCardData(String title, String line) {
        super(CardType.FastCharger, title, line);
    }
}
