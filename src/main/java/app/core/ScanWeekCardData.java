/*
 * Scan summer card data tagged with the week card type.
 */
package app.core;

public class ScanWeekCardData extends ScanSummerCardData {

    public ScanWeekCardData(String title, String line) {
        super(CardType.ScanWeekCard, title, line);
    }
}
