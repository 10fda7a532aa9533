/*
 * Card data for the scan summer card; the protected constructor lets subclasses pass their own
 * card type.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ScanSummerCardData extends BaseCardData {

    public ScanSummerCardData(String title, String line) {
        this(CardType.ScanSummerCard, title, line);
    }

    protected ScanSummerCardData(CardType type, String title, String line) {
        super(type, title, line);
    }
}
