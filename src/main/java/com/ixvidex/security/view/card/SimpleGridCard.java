package com.ixvidex.security.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.view.card.model.SimpleGridCardData;

import app.core.BaseCard;

public class SimpleGridCard extends BaseCard {
    private final SimpleGridCardData mData;

    public SimpleGridCard(Context context, SimpleGridCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(), null, null);
    }

    @Override
    public void bind() {
    }
}
