/*
 * Ad card data tagged CardType.AdvertiseMent instead of CardType.AdCard.
 */
package app.core;

public class AdvertiseCardData extends AdCardData {

    public AdvertiseCardData(String title, String placement) {
        super(CardType.AdvertiseMent, title, placement);
    }
}
