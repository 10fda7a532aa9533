/*
 * Card data of the app-lock card type, carrying a title and one line of text.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class AppLockCardData extends BaseCardData {

    public AppLockCardData(String title, String line) {
        super(CardType.AppLock, title, line);
    }
}
