package com.ixvidex.security.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.view.card.model.GeneralCardData;

import app.core.BaseCard;

/**
 * A card that leads to another screen: its button hands the card to the callback.
 */
public class GeneralCard extends BaseCard {

    public interface CardCallback {
        void onCardClick(GeneralCardData data);
    }

    private final GeneralCardData mData;
    private final CardCallback mCallback;

    public GeneralCard(Context context, GeneralCardData data, CardCallback callback) {
        super(context);
        mData = data;
        mCallback = callback;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(), mData.getButton(),
                v -> mCallback.onCardClick(mData));
    }

    @Override
    public void bind() {
    }
}
