/*
 * The scan summer card, reused unchanged for week card data.
 */
package app.core;

import android.content.Context;

public class ScanWeekCard extends ScanSummerCard {

    public ScanWeekCard(Context context, ScanWeekCardData data) {
        super(context, data);
    }
}
