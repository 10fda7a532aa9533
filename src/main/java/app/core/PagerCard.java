/*
 * A PlainCard for PagerCardData, with no button.
 */
package app.core;

import android.content.Context;

public class PagerCard extends PlainCard {

    public PagerCard(Context context, PagerCardData data) {
        super(context, data);
    }
}
