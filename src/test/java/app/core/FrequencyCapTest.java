/*
 * Checks FrequencyCap against fixed times: the interval counts as elapsed only strictly after
 * 60000 ms, and the daily count of 2 starts again on the next day.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cap", Context.MODE_PRIVATE);
    }

    @Test
    public void intervalAndDailyCountGateTheAction() {
        // Minimum gap of 60000 ms and at most 2 records per day.
        FrequencyCap cap = new FrequencyCap(prefs(), "time", 60000, "count", 2);
        Calendar day = Calendar.getInstance();
        // A fixed morning start keeps t + 180000 on the same day and moves t + 24 h onto the next.
        day.set(2026, Calendar.MARCH, 3, 9, 0, 0);
        long t = day.getTimeInMillis();

        cap.recordAt(t);
        // Exactly 60000 ms later does not count as elapsed yet; one ms more does.
        assertFalse(cap.isIntervalElapsed(t + 60000));
        assertTrue(cap.isIntervalElapsed(t + 60001));
        assertTrue(cap.isUnderLimit(t + 1000));

        cap.recordAt(t + 120000);
        // The second record that day reaches the limit of 2.
        assertFalse(cap.isUnderLimit(t + 180000));
        // The next day starts a new count.
        assertTrue(cap.isUnderLimit(t + 24 * 3600 * 1000L));
    }
}
