package com.ixvidex.security.view.card;

import android.content.Context;

import com.ixvidex.security.view.card.model.GeneralCardData;

import app.core.PlainCard;

/**
 * A card that leads to another screen: its button hands the card to the callback.
 */
public class GeneralCard extends PlainCard {

    public interface CardCallback {
        void onCardClick(GeneralCardData data);
    }

    private final CardCallback mCallback;

    public GeneralCard(Context context, GeneralCardData data, CardCallback callback) {
        super(context, data, data.getButton());
        mCallback = callback;
    }

    @Override
    protected void onButton() {
        mCallback.onCardClick((GeneralCardData) mData);
    }
}
