package com.ixvidex.security.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;

import app.core.BaseCard;
import app.core.FastChargerCardData;
import app.core.ScanSettings;

/**
 * Offers the fast-charge feature: its button turns it on and tells the callback.
 */
public class FastChrageCard extends BaseCard {

    public interface CardCallback {
        void onFastChargeEnabled();
    }

    private final FastChargerCardData mData;
    private final CardCallback mCallback;

    public FastChrageCard(Context context, FastChargerCardData data, CardCallback callback) {
        super(context);
        mData = data;
        mCallback = callback;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_fast_charge), v -> {
                    ScanSettings.getInstance().setFastChargeEnabled(true);
                    mCallback.onFastChargeEnabled();
                });
    }

    @Override
    public void bind() {
    }
}
