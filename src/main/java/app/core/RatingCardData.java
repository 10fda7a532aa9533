/*
 * Card data for the rating card, tagged with its card type.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class RatingCardData extends BaseCardData {

    public RatingCardData(String title, String line) {
        super(CardType.RatingCard, title, line);
    }
}
