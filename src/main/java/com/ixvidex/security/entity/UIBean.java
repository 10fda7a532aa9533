/*
 * Describes each drawer row as an immutable NavigateItem that holds its type, a badge flag, and
 * title and icon ints. The type also tells which row was tapped.
 */
package com.ixvidex.security.entity;

/**
 * The drawer's rows.
 */
public class UIBean {

    /**
     * One value for each drawer destination; INavigation.onclick receives it to tell which row was
     * tapped.
     */
    public enum NavigateItemType {
        HIDDEN, SCAN, SdScan, RealtimeScan, APPLOCKER, MSG_LOCKER, ALBUM, Booster, Batter, PhoneBooster,
        CPUCOOL, OneTap, Monitor, NOTIFICATION_CLEANER, WIFI, Privacy, FeedBack, Setting, Share, Update
    }

    public static class NavigateItem {
        private final NavigateItemType mItemId;
        private final boolean mBadge;
        private final int mTitle;
        private final int mIcon;

        /**
         * Shorthand for a row without a badge.
         */
        public NavigateItem(NavigateItemType itemId, int title, int icon) {
            this(itemId, false, title, icon);
        }

        public NavigateItem(NavigateItemType itemId, boolean badge, int title, int icon) {
            mItemId = itemId;
            mBadge = badge;
            mTitle = title;
            mIcon = icon;
        }

        public NavigateItemType getItemId() {
            return mItemId;
        }

        public boolean hasBadge() {
            return mBadge;
        }

        public int getTitle() {
            return mTitle;
        }

        public int getIcon() {
            return mIcon;
        }
    }
}
