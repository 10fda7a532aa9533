/*
 * An immutable value for a clean header card: each field is set once in the constructor and only
 * read afterwards.
 */
package com.ixvidex.security.entity;

import com.ixvidex.security.view.widget.CleanHeaderCard;

/**
 * A RAM or storage card: used and total bytes and its progress colour.
 */
public class CleanCardEntity {
    /**
     * Says which card, RAM or storage, these byte counts belong to.
     */
    private final CleanHeaderCard.KeepCardType mType;
    private final long mUsedVol;
    private final long mTotalVol;
    private final int mProgressColor;

    public CleanCardEntity(CleanHeaderCard.KeepCardType type, long usedVol, long totalVol, int progressColor) {
        mType = type;
        mUsedVol = usedVol;
        mTotalVol = totalVol;
        mProgressColor = progressColor;
    }

    public CleanHeaderCard.KeepCardType getType() {
        return mType;
    }

    public long getUsedVol() {
        return mUsedVol;
    }

    public long getTotalVol() {
        return mTotalVol;
    }

    public int getProgressColor() {
        return mProgressColor;
    }
}
