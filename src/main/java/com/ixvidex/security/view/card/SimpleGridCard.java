/*
 * Card for SimpleGridCardData. It uses PlainCard's two-argument constructor, so unlike the other
 * cards here it passes no button text and overrides nothing.
 */
package com.ixvidex.security.view.card;

import android.content.Context;

import com.ixvidex.security.view.card.model.SimpleGridCardData;

import app.core.PlainCard;

public class SimpleGridCard extends PlainCard {

    public SimpleGridCard(Context context, SimpleGridCardData data) {
        super(context, data);
    }
}
