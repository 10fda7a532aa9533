package app.core;

import android.content.Context;

public class IgnoreCard extends PlainCard {

    public IgnoreCard(Context context, IgnoreCardData data) {
        super(context, data);
    }
}
