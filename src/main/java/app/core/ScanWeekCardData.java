package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ScanWeekCardData extends BaseCardData {

    public ScanWeekCardData(String title, String line) {
        super(CardType.ScanWeekCard, title, line);
    }
}
