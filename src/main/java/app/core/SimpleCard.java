/*
 * A plain card over simple card data, adding nothing of its own.
 */
package app.core;

import android.content.Context;

import com.ixvidex.security.view.card.model.SimpleCardData;

public class SimpleCard extends PlainCard {

    public SimpleCard(Context context, SimpleCardData data) {
        super(context, data);
    }
}
