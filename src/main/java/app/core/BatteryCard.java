/*
 * A PlainCard titled with the card_battery string whose button opens BatterySaverActivity through
 * PlainCard's open.
 */
package app.core;

import android.content.Context;

import com.obvivik.fast.cleaner.act.BatterySaverActivity;

public class BatteryCard extends PlainCard {

    public BatteryCard(Context context, BatteryCardData data) {
        super(context, data, context.getString(R.string.card_battery));
    }

    @Override
    protected void onButton() {
        open(BatterySaverActivity.class);
    }
}
