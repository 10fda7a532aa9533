/*
 * Robolectric tests of two ad-cache rules: how ExpiringQueue orders and expires entries, and that
 * TimeoutCallback reports failure only for a load that never answers.
 */
package app.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCacheRulesTest {

    /**
     * Records destroy() so the test can see which ads the queue dropped.
     */
    static class Ad implements AdInfo {
        boolean destroyed;

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    @Test
    public void queueGivesLatestExpiryFirstAndDestroysExpired() {
        ExpiringQueue<String> queue = new ExpiringQueue<>();
        Ad shortLived = new Ad(), longLived = new Ad(), newerTie = new Ad(), expired = new Ad();
        // Lifetimes of 60 s and 120 s. Then the same 120 s ad again, which is refused; a newer ad
        // tied at 120 s; and a 0 ms ad, which is destroyed at once. That leaves 3 entries.
        queue.add("p", shortLived, null, 60_000);
        queue.add("p", longLived, null, 120_000);
        assertFalse(queue.add("p", longLived, null, 120_000));
        queue.add("p", newerTie, null, 120_000);
        queue.add("p", expired, null, 0);
        assertEquals(3, queue.size("p"));
        assertTrue(expired.destroyed);
        // The latest expiry comes first, and of the two tied at 120 s, the one added later comes
        // first.
        assertSame(newerTie, queue.poll("p").ad);
        assertSame(longLived, queue.poll("p").ad);
        // peek leaves the last entry in place and does not destroy it.
        assertSame(shortLived, queue.peek("p").ad);
        assertFalse(shortLived.destroyed);
    }

    @Test
    public void answeredLoadDoesNotTimeOut() {
        // An array, so the anonymous listener can increment the count.
        final int[] failures = {0};
        AdCallback<AdInfo> listener = new AdCallback<AdInfo>() {
            @Override
            public void onFailed(AdInfo ad, int errorCode, String message, Object details) {
                failures[0]++;
            }
        };
        TimeoutCallback<AdInfo> answered = new TimeoutCallback<>();
        answered.setTimeout(null, 1000, listener, LoggerFactory.getLogger("test"));
        answered.startTimer();
        answered.onLoaded(new Ad());
        TimeoutCallback<AdInfo> silent = new TimeoutCallback<>();
        silent.setTimeout(null, 1000, listener, LoggerFactory.getLogger("test"));
        silent.startTimer();
        // Advancing the main looper 2 s passes both 1 s timeouts. Only the silent callback never
        // got onLoaded, so onFailed runs once.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, failures[0]);
    }
}
