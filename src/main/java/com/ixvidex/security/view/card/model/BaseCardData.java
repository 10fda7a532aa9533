package com.ixvidex.security.view.card.model;

/**
 * What a result card shows: its type (which card the adapter makes), a title and a line.
 */
public class BaseCardData {

    public enum CardType {
        PagerCard, IgnoreCard, ShareCard, ScanSummerCard, ScanWeekCard, RatingCard, CommonCard,
        GeneralCard, Battery, AdvertiseMent, AdCard, FuncitonCard, FastCharger, AppLock,
        SimpleCard, SimpleGridCard
    }

    private final CardType mType;
    private final String mTitle;
    private final String mLine;

    public BaseCardData(CardType type, String title, String line) {
        mType = type;
        mTitle = title;
        mLine = line;
    }

    public CardType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLine() {
        return mLine;
    }
}
