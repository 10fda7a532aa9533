package com.ixvidex.security.view.card.model;

/**
 * The data of one card of HomeCardAdapter; its type picks the card.
 */
public abstract class BaseHomeCardData {
    public enum HomeCardType {
        ScoreCard, FunctionCard, ShareCard, GeneralCard
    }

    public abstract HomeCardType getType();
}
