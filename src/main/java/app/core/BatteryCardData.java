/*
 * Card data tagged CardType.Battery that carries the given title and line.
 */
package app.core;

import com.ixvidex.security.view.card.model.BaseCardData;

public class BatteryCardData extends BaseCardData {

    public BatteryCardData(String title, String line) {
        super(CardType.Battery, title, line);
    }
}
