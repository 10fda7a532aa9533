/*
 * Rate-limits an action using a last-record time and a per-period count kept in SharedPreferences.
 * isAllowed needs both more than intervalMillis since the last record and fewer than maxCount
 * records in the current period, as judged by TimeUtils.isSamePeriod. recordNow or recordAt
 * updates both values.
 */
package app.core;

import android.content.SharedPreferences;

public class FrequencyCap {

    final SharedPreferences prefs;
    final String timeKey;
    final long intervalMillis;
    final String countKey;
    final int maxCount;

    /**
     * Constructor.
     *
     * @param correctedIntervalMillis
     * @param maxCount                maximum count per period
     */
    public FrequencyCap(SharedPreferences prefs, String timeKey, long correctedIntervalMillis, String countKey, int maxCount) {
        this(prefs, timeKey, correctedIntervalMillis, countKey, maxCount, false);
    }

    /**
     * Constructor.
     *
     * @param correctedIntervalMillis
     * @param maxCount                maximum count per period
     */
    public FrequencyCap(SharedPreferences prefs, String timeKey, long correctedIntervalMillis, String countKey, int maxCount, boolean recordTimeIfAbsent) {
        // Only prefs and timeKey are checked here; a null in either throws NullPointerException.
        if (prefs == null || timeKey == null) {
            throw new NullPointerException();
        }
        this.prefs = prefs;
        this.timeKey = timeKey;
        this.intervalMillis = correctedIntervalMillis;
        this.countKey = countKey;
        this.maxCount = maxCount;
        // Seeding the time with now makes the first isAllowed wait a full interval. Without a
        // stored time, getLastTime reads 0.
        if (recordTimeIfAbsent && !this.prefs.contains(this.timeKey)) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong(this.timeKey, System.currentTimeMillis());
            editor.apply();
        }
    }

    public boolean isIntervalElapsed(long now) {
        // Strict comparison: with intervalMillis 60000 and a record at t, t + 60000 is refused and
        // t + 60001 is allowed.
        return now - getLastTime() > intervalMillis;
    }

    /**
     * This test should pass if not over count limit in the current period.
     */
    public boolean isUnderLimit(long now) {
        long lastTime = getLastTime();
        // A count from an earlier period is treated as 0. A maxCount of 0 or less never passes.
        int count = TimeUtils.isSamePeriod(now, lastTime) ? getCount() : 0;
        return count < maxCount;
    }

    public boolean isAllowed() {
        long now = System.currentTimeMillis();
        return isIntervalElapsed(now) && isUnderLimit(now);
    }

    public void recordNow() {
        recordAt(System.currentTimeMillis());
    }

    public void recordAt(long millis) {
        long lastTime = getLastTime();
        int count = getCount();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(timeKey, millis);
        // The count restarts at 1 in a new period and increments otherwise. apply writes to disk
        // asynchronously, but the in-memory values change at once.
        editor.putInt(countKey, TimeUtils.isSamePeriod(millis, lastTime) ? count + 1 : 1);
        editor.apply();
    }

    public long getLastTime() {
        return prefs.getLong(timeKey, 0);
    }

    public int getCount() {
        return prefs.getInt(countKey, 0);
    }

}
