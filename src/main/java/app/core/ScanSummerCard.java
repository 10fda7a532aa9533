/*
 * A card labelled with the scan text whose button starts the scan activity; the week card reuses
 * it.
 */
package app.core;

import android.content.Context;

import com.obvivik.fast.cleaner.act.ScanActivity;

public class ScanSummerCard extends PlainCard {

    public ScanSummerCard(Context context, ScanSummerCardData data) {
        super(context, data, context.getString(R.string.card_scan));
    }

    @Override
    protected void onButton() {
        ScanActivity.startMyActivity(mContext);
    }
}
