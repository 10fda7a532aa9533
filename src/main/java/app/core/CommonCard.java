/*
 * A PlainCard over CommonCardData, built with the two-argument constructor, so no title string is
 * passed.
 */
package app.core;

import android.content.Context;

import com.ixvidex.security.view.card.model.CommonCardData;

public class CommonCard extends PlainCard {

    public CommonCard(Context context, CommonCardData data) {
        super(context, data);
    }
}
