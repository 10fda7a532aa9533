/*
 * An AdCard for AdvertiseCardData; its view and ad loading are AdCard's.
 */
package app.core;

import android.content.Context;

public class AdvertiseMentCard extends AdCard {

    public AdvertiseMentCard(Context context, AdvertiseCardData data) {
        super(context, data);
    }
}
