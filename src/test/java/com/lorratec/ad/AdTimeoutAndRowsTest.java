/*
 * Covers a load that never gets an answer, and the wrapper adapter that mixes ad rows into a list.
 * The timeout test stops the network from answering, shows the battery popup, then starts a load
 * and steps the main looper to just before and just after the configured timeout. The list tests
 * wrap a Rows adapter in RecyclerViewAdWrapper with slots at 1 and 4 plus one every third position
 * after that. They lay the list out with layOut and read it through shown, where a content row
 * reads as r<n> and an ad row as its ad title. Rows.append sends insert and remove notices, so a
 * registered observer can see how the wrapper shifts and extends them around ad slots.
 */
package com.lorratec.ad;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.ad.util.adapter.RecyclerViewAdWrapper;
import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AdListener;
import app.core.AdManager;
import app.core.BatteryPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdTimeoutAndRowsTest {

    @Test
    public void unansweredLoadFailsAtItsTimeoutAndPopupCarriesOn() {
        AdSupport.resetAds();
        // With answering off, a request stays pending, so only the timeout can end it.
        AdNetwork.getInstance().setAnswering(false);
        new BatteryPopup(AdSupport.app(), "15%", new ArrayList<>()).show(AdSupport.app());
        final List<String> failures = new ArrayList<>();
        AdManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, new AdListener() {
            @Override
            public void onFailed(Object ad, int errorCode, String message, Object details) {
                failures.add(errorCode + " " + message);
            }
        });
        long timeout = AdManager.getInstance().getConfig().timeoutSeconds;
        // One second short of the timeout, no failure has been reported. Two more seconds take the
        // clock past it.
        ShadowLooper.idleMainLooper(timeout - 1, TimeUnit.SECONDS);
        assertEquals("[]", failures.toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The failure is reported exactly once, with code 3 and the message "timeout".
        assertEquals("[3 timeout]", failures.toString());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup stays open without an ad: its ad area is set to GONE, and the popup is not
        // closed.
        assertEquals(View.GONE, popup.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void wrapperPutsAdRowsAtPositionsAndEveryInterval() {
        AdSupport.resetAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The slots are given as {4, 1}, out of order, yet ads appear at positions 1 and 4 and
        // then every 3 positions, at 7 and 10. With 8 rows the list has 12 entries, and no slot is
        // shown at 13 because no content row follows it.
        list.setAdapter(new RecyclerViewAdWrapper(activity, new Rows(8), new int[]{4, 1}, 3, "list_ad",
                R.layout.ad_layout_adapter_item, AdManager.viewBuilder(activity, R.layout.item_card_ad_content_layout)));
        // A height spec of 0 is UNSPECIFIED. Together with a 100000 px tall layout, this makes
        // every row get created, so getChildCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        // Ads are bound through looper work, so the list is laid out again to show the rows that
        // work changed.
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 1080, 100000);

        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = AdSupport.adTitle(row);
            // Content rows are bare TextViews from Rows, and any other child is an ad row, read by
            // its title.
            rows.append(row instanceof TextView ? ((TextView) row).getText() : title).append(',');
        }
        assertEquals("r0,Ad: list_ad,r1,r2,Ad: list_ad,r3,r4,Ad: list_ad,r5,r6,Ad: list_ad,r7,", rows.toString());
    }

    @Test
    public void changedRowsAroundAnAdRowShowItAgain() {
        AdSupport.resetAds();
        Rows rows = new Rows(8);
        RecyclerView list = wrappedList(rows);
        // r0 to r2, with the ad row between r0 and r1.
        rows.notifyItemRangeChanged(0, 3);
        layOut(list);
        assertEquals("r0,Ad: list_ad,r1,r2,Ad: list_ad,r3,r4,Ad: list_ad,r5,r6,Ad: list_ad,r7,", shown(list));
    }

    @Test
    public void rowsAppendedOrRemovedAfterAnAdSlotAreNotifiedWithIt() {
        AdSupport.resetAds();
        Rows rows = new Rows(9);
        RecyclerView list = wrappedList(rows);
        final List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                inserted.add(positionStart + "-" + itemCount);
            }
        });
        // r8 is the last of 13 rows, so r9 comes after the slot at 13.
        rows.append(1);
        // Appending r9 shows the slot at 13 that was waiting for a following row, so the wrapper
        // reports one insert of 2 at 13: the ad, then r9.
        assertEquals("[13+2]", inserted.toString());
        layOut(list);
        assertEquals("r0,Ad: list_ad,r1,r2,Ad: list_ad,r3,r4,Ad: list_ad,r5,r6,Ad: list_ad,r7,r8,Ad: list_ad,r9,",
                shown(list));
        // Removing r9 hides the slot before it again.
        rows.append(-1);
        // Removing r9 leaves the slot at 13 with no row after it, so the wrapper removes 2 entries
        // from 13.
        assertEquals("[13+2, 13-2]", inserted.toString());
        layOut(list);
        assertEquals("r0,Ad: list_ad,r1,r2,Ad: list_ad,r3,r4,Ad: list_ad,r5,r6,Ad: list_ad,r7,r8,", shown(list));
    }

    /** The rows in a list of slots {1, 4} and every third row after them, laid out. */
    private static RecyclerView wrappedList(Rows rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerViewAdWrapper(activity, rows, new int[]{4, 1}, 3, "list_ad",
                R.layout.ad_layout_adapter_item, AdManager.viewBuilder(activity, R.layout.item_card_ad_content_layout)));
        layOut(list);
        return list;
    }

    /**
     * Measure, lay out, run the looper, then lay out again, so that ads bound while idling appear
     * in the second pass.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 1080, 100000);
    }

    private static String shown(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Tells rows apart the same way as the interval test: a TextView is a content row and
            // anything else is read as an ad title.
            rows.append(row instanceof TextView ? ((TextView) row).getText() : AdSupport.adTitle(row)).append(',');
        }
        return rows.toString();
    }

    /** A plain list of n text rows. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The row count the wrapper sees through getItemCount. After construction, only append
         * changes it.
         */
        private int mCount;

        Rows(int count) {
            mCount = count;
        }

        void append(int count) {
            // mCount is updated before the notice, so it already holds the new size. Growing from
            // 9 to 10 with append(1) inserts at 9; shrinking from 10 to 9 with append(-1) removes
            // at 9.
            mCount += count;
            if (count < 0) {
                notifyItemRangeRemoved(mCount, -count);
            } else {
                notifyItemRangeInserted(mCount - count, count);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView, which is what lets shown tell content rows from ad
            // rows.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("r" + position);
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
