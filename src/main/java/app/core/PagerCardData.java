/*
 * Card data of type PagerCard, holding a title and one line.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class PagerCardData extends BaseCardData {

    public PagerCardData(String title, String line) {
        super(CardType.PagerCard, title, line);
    }
}
