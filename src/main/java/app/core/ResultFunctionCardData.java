/*
 * Card data for the result function card, tagged with its function card type.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ResultFunctionCardData extends BaseCardData {

    public ResultFunctionCardData(String title, String line) {
        super(CardType.FuncitonCard, title, line);
    }
}
