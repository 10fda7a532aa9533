/*
 * Runs a scan over two registered browser searches and follows the result screen's review action
 * into the search history screen. The first instance's ignore button must finish it with result
 * code 44, leave both searches in the provider and bring the scan manager's search count to 0. A
 * second instance's clear button finishes with the same code and empties the provider.
 */
package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.scan.BrowserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchHistoryTest {

    @Test
    public void listsProviderSearchesIgnoreKeepsThemClearDeletesThem() throws Exception {
        BrowserProvider.register("cheap flights", "weather");
        // Runs a full scan first, so the result screen has search traces to review.
        assertEquals(2, privacyScanCount());
        // Opened with an empty intent; it works from the state the scan just left behind.
        ScanResultActivity result = start(ScanResultActivity.class, new Intent());
        click(result.getWindow().getDecorView(), result.getString(R.string.scan_result_review));
        // The review is started for a result, and the history screen later reports code 44 through
        // it.
        Intent open = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(SearchHistoryActivity.class.getName(), open.getComponent().getClassName());

        SearchHistoryActivity history = start(SearchHistoryActivity.class, open);
        View root = history.getWindow().getDecorView();
        assertNotNull(findText(root, "cheap flights"));
        assertNotNull(findText(root, "weather"));
        // The button id is used as it stands in the layout.
        history.findViewById(R.id.btn_igonre).performClick();
        assertEquals(44, shadowOf(history).getResultCode());
        assertTrue(history.isFinishing());
        // Ignoring leaves the provider's searches in place and only zeroes the count the scan
        // manager reports.
        assertEquals(2, BrowserProvider.searches.size());
        assertEquals(0, ScanManager.getInstance().getSearchCount());

        // A fresh instance from the same intent, so the clear button is tested on its own.
        SearchHistoryActivity again = start(SearchHistoryActivity.class, open);
        again.findViewById(R.id.btn_clear).performClick();
        assertEquals(44, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        assertEquals(0, BrowserProvider.searches.size());
    }
}
