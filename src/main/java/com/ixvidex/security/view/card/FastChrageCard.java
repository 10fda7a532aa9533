/*
 * Card that offers fast charge. Its button turns the setting on in the ScanSettings singleton and
 * then tells the callback given at construction.
 */
package com.ixvidex.security.view.card;

import android.content.Context;

import com.ixvidex.security.R;

import app.core.FastChargerCardData;
import app.core.PlainCard;
import app.core.ScanSettings;

/**
 * Offers the fast-charge feature: its button turns it on and tells the callback.
 */
public class FastChrageCard extends PlainCard {

    public interface CardCallback {
        void onFastChargeEnabled();
    }

    /**
     * Must not be null: onButton calls it with no check.
     */
    private final CardCallback mCallback;

    public FastChrageCard(Context context, FastChargerCardData data, CardCallback callback) {
        super(context, data, context.getString(R.string.card_fast_charge));
        mCallback = callback;
    }

    @Override
    protected void onButton() {
        // The setting is written before the callback runs, so the callback already sees fast
        // charge on.
        ScanSettings.getInstance().setFastChargeEnabled(true);
        mCallback.onFastChargeEnabled();
    }
}
