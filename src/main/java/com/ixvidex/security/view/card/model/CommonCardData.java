/*
 * Card data whose type is always CommonCard; only the title and line vary.
 */
package com.ixvidex.security.view.card.model;

public class CommonCardData extends BaseCardData {

    public CommonCardData(String title, String line) {
        super(CardType.CommonCard, title, line);
    }
}
