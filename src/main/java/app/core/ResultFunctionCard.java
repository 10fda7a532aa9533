/*
 * A plain card over result function data, adding nothing of its own.
 */
package app.core;

import android.content.Context;

public class ResultFunctionCard extends PlainCard {

    public ResultFunctionCard(Context context, ResultFunctionCardData data) {
        super(context, data);
    }
}
