/*
 * Card data whose type is always SimpleGridCard; only the title and line vary.
 */
package com.ixvidex.security.view.card.model;

public class SimpleGridCardData extends BaseCardData {

    public SimpleGridCardData(String title, String line) {
        super(CardType.SimpleGridCard, title, line);
    }
}
