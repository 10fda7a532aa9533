/*
 * Card data for the share card, tagged with its card type.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ShareCardData extends BaseCardData {

    public ShareCardData(String title, String line) {
        super(CardType.ShareCard, title, line);
    }
}
