package com.ixvidex.security.view.card.model;

import android.content.Intent;

/**
 * A card that suggests another feature: title, text and a button that starts the intent.
 */
public class HomeGeneralCardData extends BaseHomeCardData {
    public final String title;
    public final String content;
    public final String button;
    public final Intent intent;

    public HomeGeneralCardData(String title, String content, String button, Intent intent) {
        this.title = title;
        this.content = content;
        this.button = button;
        this.intent = intent;
    }

    @Override
    public HomeCardType getType() {
        return HomeCardType.GeneralCard;
    }
}
