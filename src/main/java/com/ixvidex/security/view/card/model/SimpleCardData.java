/*
 * Card data whose type is always SimpleCard; only the title and line vary.
 */
package com.ixvidex.security.view.card.model;

public class SimpleCardData extends BaseCardData {

    public SimpleCardData(String title, String line) {
        super(CardType.SimpleCard, title, line);
    }
}
