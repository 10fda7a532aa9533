package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ScanSummerCardData extends BaseCardData {

    public ScanSummerCardData(String title, String line) {
        super(CardType.ScanSummerCard, title, line);
    }
}
