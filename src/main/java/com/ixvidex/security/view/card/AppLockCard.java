/*
 * Result card for the app lock, labelled with the card_app_lock string; its button opens
 * AppLockerActivity through PlainCard's open.
 */
package com.ixvidex.security.view.card;

import android.content.Context;

import com.ixvidex.security.R;
import com.obvivik.fast.cleaner.locker.act.AppLockerActivity;

import app.core.AppLockCardData;
import app.core.PlainCard;

public class AppLockCard extends PlainCard {

    public AppLockCard(Context context, AppLockCardData data) {
        super(context, data, context.getString(R.string.card_app_lock));
    }

    @Override
    protected void onButton() {
        open(AppLockerActivity.class);
    }
}
