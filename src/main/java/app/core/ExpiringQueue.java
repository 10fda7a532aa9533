/*
 * Caches ads per key in lists ordered from latest to earliest expiry, so peek and poll take the ad
 * that stays valid longest. Each add, lookup, remove and poll first runs evictExpired, which
 * destroys expired ads and drops them. An optional listener hears of adds, polls, expiries,
 * removals and clears. Ads are destroyed on expiry, on clearKey and on remove when asked, but
 * never on poll.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expiring Queue.
 */

public class ExpiringQueue<Key> {

    public interface Listener<Key> {
        void onAdded(Key key, AdInfo ad, long expiryTime);

        void onPolled(Key key, AdInfo ad);

        void onExpired(Key key, AdInfo ad, long expiryTime);

        void onRemoved(Key key, AdInfo ad);

        void onCleared(Key key, AdInfo ad);
    }

    /**
     * Pairs an ad with its options and timestamps, in epoch milliseconds from
     * System.currentTimeMillis.
     */
    public static class Entry {
        public final AdInfo ad;
        public final AdOptions options;
        public final long addedTime;
        public final long expiryTime;

        public Entry(AdInfo ad, AdOptions options, long addedTime, long expiryTime) {
            this.ad = ad;
            this.options = options;
            this.addedTime = addedTime;
            this.expiryTime = expiryTime;
        }

        public boolean isExpired(long now) {
            // Inclusive: an entry counts as expired at exactly its expiryTime.
            return now >= expiryTime;
        }
    }

    /**
     * Lists stay in the map when poll, remove or eviction empties them; only clearKey removes a
     * key.
     */
    private final Map<Key, List<Entry>> entries = new HashMap<>();

    /**
     * Null means no callbacks. Callbacks run synchronously inside the calling method.
     */
    private Listener<Key> listener;

    public void setListener(Listener<Key> listener) {
        this.listener = listener;
    }

    /**
     * Add an ad.
     *
     * @param key
     * @param ad
     * @param options
     * @param ttlMillis
     * @return true if added
     */
    public boolean add(Key key, AdInfo ad, AdOptions options, long ttlMillis) {
        long now = System.currentTimeMillis();
        evictExpired();
        boolean added = false;
        // The list is created even when the ad then turns out to be a duplicate, so the key still
        // shows up in keys.
        List<Entry> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        }
        for (Entry entry : list) {
            // Duplicates are found by identity within this key only; the same ad can still sit
            // under another key.
            if (entry.ad == ad) {
                // do not add same ad.
                return false;
            }
        }
        Entry newEntry = new Entry(ad, options, now, now + ttlMillis);
        int position = 0;
        for (; position < list.size(); position++) {
            // later expiry goes first
            if (newEntry.expiryTime >= list.get(position).expiryTime) {
                break;
            }
        }
        list.add(position, newEntry);
        added = true;
        if (listener != null) {
            listener.onAdded(key, ad, newEntry.expiryTime);
        }
        return added;
    }

    /**
     * Add ads.
     *
     * @param key
     * @param adInfoList
     * @param options
     * @param ttlMillis
     * @return true if added
     */
    public boolean addAll(Key key, Collection<? extends AdInfo> adInfoList, AdOptions options, long ttlMillis) {
        long now = System.currentTimeMillis();
        evictExpired();
        boolean added = false;
        // Null or empty input returns false and creates no list.
        if (adInfoList != null && adInfoList.size() > 0) {
            List<Entry> list = entries.get(key);
            if (list == null) {
                list = new ArrayList<>();
                entries.put(key, list);
            }
            // All ads share one expiry and go in as a contiguous block in input order. Unlike add,
            // no duplicate check is made.
            long expiryTime = now + ttlMillis;
            int position = 0;
            for (; position < list.size(); position++) {
                // later expiry goes first
                if (expiryTime >= list.get(position).expiryTime) {
                    break;
                }
            }
            for (AdInfo adInfo : adInfoList) {
                Entry newEntry = new Entry(adInfo, options, now, expiryTime);
                list.add(position++, newEntry);
                if (listener != null) {
                    listener.onAdded(key, adInfo, newEntry.expiryTime);
                }
            }
            added = true;
        }
        return added;
    }

    /**
     * Check whether ad in queue
     *
     * @param ad
     * @return true if in
     */
    public boolean contains(AdInfo ad) {
        evictExpired();
        // Searches every key, comparing ads by identity.
        for (List<Entry> list : entries.values()) {
            if (list != null) {
                for (Entry entry : list) {
                    if (entry != null && entry.ad == ad) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Remove an AdInfo.
     *
     * @param ad
     * @param destroyImmediately
     */
    public void remove(AdInfo ad, boolean destroyImmediately) {
        evictExpired();
        // Removes every matching entry under every key; onRemoved fires once for each key that
        // lost at least one entry.
        for (Key key : entries.keySet()) {
            List<Entry> list = entries.get(key);
            if (list != null && list.size() > 0) {
                // Without destroyImmediately, the removed ad is not destroyed here.
                boolean removed = removeFrom(list, ad, destroyImmediately);
                if (listener != null && removed) {
                    listener.onRemoved(key, ad);
                }
            }
        }
    }

    /**
     * Query ads count in queue for [key]
     *
     * @param key
     * @return the count
     */
    public int size(Key key) {
        evictExpired();
        List<Entry> list = entries.get(key);
        return list != null ? list.size() : 0;
    }

    /**
     * Peek the first item for [key]
     *
     * @param key
     * @return the entry
     */
    public Entry peek(Key key) {
        evictExpired();
        List<Entry> list = entries.get(key);
        Entry entry = null;
        if (list != null && list.size() > 0) {
            entry = list.get(0);
        }
        return entry;
    }

    /**
     * Poll the first item for [key]
     *
     * @param key
     */
    public Entry poll(Key key) {
        // Returns the entry with the latest expiry. The queue does not destroy its ad, so the
        // caller owns it.
        evictExpired();
        List<Entry> list = entries.get(key);
        Entry entry = null;
        if (list != null && list.size() > 0) {
            entry = list.get(0);
            list.remove(0);
            if (listener != null) {
                listener.onPolled(key, entry.ad);
            }
        }
        return entry;
    }

    /**
     * Remove ads that have expired.
     */
    public void evictExpired() {
        long now = System.currentTimeMillis();
        // Only the lists are changed, never the map, so iterating the live keySet is unaffected.
        for (Key key : entries.keySet()) {
            List<Entry> list = entries.get(key);
            if (list != null && list.size() > 0) {
                evictExpiredFrom(key, list, now, listener);
            }
        }
    }

    /**
     * Get all the keys.
     *
     * @return keys set
     */
    public Set<Key> keys() {
        // This is the HashMap key-set view: it reflects later changes, and removing a key from it
        // drops that key's list.
        return entries.keySet();
    }

    /**
     * Clear all items for [key]
     *
     * @param key
     */
    public void clearKey(Key key) {
        // Skips evictExpired, so ads that have already expired are destroyed and reported as
        // cleared rather than expired.
        List<Entry> list = entries.get(key);
        entries.remove(key);
        if (list != null && list.size() > 0) {
            for (Entry entry : list) {
                // All ads are destroyed before any onCleared call, so listeners receive destroyed
                // ads.
                entry.ad.destroy();
            }
            if (listener != null) {
                for (Entry entry : list) {
                    listener.onCleared(key, entry.ad);
                }
            }
            list.clear();
        }
    }

    private static boolean removeFrom(List<Entry> list, AdInfo ad, boolean destroyImmediately) {
        int prevSize = list.size();
        // i advances only when nothing was removed, so the entry that shifts into position i is
        // still checked.
        for (int i = 0; i < list.size(); ) {
            Entry entry = list.get(i);
            if (entry.ad == ad) {
                if (destroyImmediately) {
                    entry.ad.destroy();
                }
                list.remove(i);
            } else {
                i++;
            }
        }
        return prevSize > list.size();
    }

    private static <Key> void evictExpiredFrom(Key key, List<Entry> list, long now, Listener<Key> listener) {
        for (int i = 0; i < list.size(); ) {
            Entry entry = list.get(i);
            if (entry.isExpired(now)) {
                // The ad is destroyed before onExpired, so the listener gets an already destroyed
                // ad together with its old expiryTime.
                entry.ad.destroy();
                list.remove(i);
                if (listener != null) {
                    listener.onExpired(key, entry.ad, entry.expiryTime);
                }
            } else {
                i++;
            }
        }
    }

}
