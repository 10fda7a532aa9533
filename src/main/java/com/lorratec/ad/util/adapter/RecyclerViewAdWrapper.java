/*
 * Wraps another RecyclerView adapter and interleaves ad rows with its items, translating
 * positions, view types and change notices between the two numberings. origin() maps a wrapper row
 * to the wrapped index, negative for an ad slot, and wrapped() maps back. Both are computed by
 * AdCacheUtils from the positions and interval alone, without the item count. Each ad slot gets
 * one AdRequestHolder, created on first bind and cached by row, whose container view moves between
 * recycled holders. destroy() releases those ads.
 */
package com.lorratec.ad.util.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Map;

import app.core.AdCacheUtils;
import app.core.AdManager;
import app.core.AdRequestHolder;
import app.core.ExpiringQueue;
import app.core.NativeViewFactory;
import app.core.R;

public class RecyclerViewAdWrapper extends RecyclerView.Adapter {

    private final RecyclerView.Adapter mWrapped;

    /**
     * Handed to every AdRequestHolder this wrapper creates; destroy() evicts its expired entries.
     */
    private final ExpiringQueue<String> mAdNativeCache = AdCacheUtils.getSharedCache();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    private final String mDefaultPlacement;
    /**
     * Keyed by wrapper row and read only when a slot's request is first created, so a placement
     * set later does not change that slot.
     */
    private final Map<Integer, String> mPlacements = new ArrayMap<>();
    @LayoutRes
    private final int mLayoutAdContainer;
    private final NativeViewFactory mAdNativeViewBuilder;

    private final int[] mPositions;
    private final int mInterval;

    /**
     * One request per ad slot, keyed by wrapper row and reused each time the slot is bound again,
     * until destroy() clears it.
     */
    private final Map<Integer, AdRequestHolder> mAds = new ArrayMap<>();
    /**
     * Null until setSize() is called; like placements, it only reaches requests created
     * afterwards.
     */
    private AdManager.RenderConfig.Size mSize;

    public static final int VIEW_TYPE_AD = 0;

    public RecyclerViewAdWrapper(Context context, RecyclerView.Adapter wrapped,
                                 int[] positions, int interval,
                                 String placement,
                                 @LayoutRes int layoutAdContainer, NativeViewFactory builder) {
        // Rejects negative positions and a non-positive interval before anything is stored.
        if (AdCacheUtils.hasNegative(positions)) {
            throw new IllegalArgumentException("positions must >= 0");
        }
        if (interval <= 0) {
            throw new IllegalArgumentException("interval must > 0");
        }

        mContext = context;
        mWrapped = wrapped;
        mLayoutInflater = LayoutInflater.from(mContext);

        mPositions = AdCacheUtils.distinctSorted(positions);
        mInterval = interval;
        mDefaultPlacement = placement;
        mLayoutAdContainer = layoutAdContainer;
        mAdNativeViewBuilder = builder;

        mWrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The range runs from the first changed item to the row of the item just after the
                // last, so ad slots in between are included. If items 2 and 5 sit at rows 3 and 7,
                // a change of three items from 2 becomes four rows from 3.
                int start = wrapped(positionStart);
                itemCount = wrapped(positionStart + itemCount) - start;
                notifyItemRangeChanged(start, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                int start = wrapped(positionStart);
                itemCount = wrapped(positionStart + itemCount) - start;
                notifyItemRangeChanged(start, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Appended items start right after the old last row and end at the new one, so
                // the slots that were hidden past the end are inserted with them.
                boolean appended = positionStart + itemCount == mWrapped.getItemCount();
                // When the list was empty there is no earlier row, so the range starts at 0.
                int start = appended ? (positionStart == 0 ? 0 : wrapped(positionStart - 1) + 1)
                        : wrapped(positionStart);
                itemCount = (appended ? getItemCount() : wrapped(positionStart + itemCount)) - start;
                notifyItemRangeInserted(start, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Removed last items take the slots that are now hidden past the end with them.
                boolean atEnd = positionStart == mWrapped.getItemCount();
                // wrapped() does not depend on the item count, so it still maps indices the
                // wrapped adapter has already dropped.
                int start = atEnd ? (positionStart == 0 ? 0 : wrapped(positionStart - 1) + 1)
                        : wrapped(positionStart);
                itemCount = (atEnd ? wrapped(positionStart + itemCount - 1) + 1 : wrapped(positionStart + itemCount)) - start;
                notifyItemRangeRemoved(start, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not translated; a full refresh covers them.
                notifyDataSetChanged();
            }
        });
    }

    public void setPlacement(int position, String placement) {
        mPlacements.put(position, placement);
    }
    private String getPlacement(int position) {
        return (mPlacements.containsKey(position)) ? mPlacements.get(position) : mDefaultPlacement;
    }

    public void setSize(int width, int height) {
        mSize = new AdManager.RenderConfig.Size(width, height);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows use type 0 and wrapped types are shifted up by one, so wrapped type 0 arrives
        // here as 1 and is passed back as 0.
        viewType += VIEW_TYPE_AD;
        return (viewType == VIEW_TYPE_AD) ?
                new AdViewHolder(mLayoutInflater.inflate(R.layout.ad_layout_adapter_item, parent, false)) :
                mWrapped.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // A cached request is reused, so scrolling back to a slot shows the same ad instead of
            // creating another.
            AdRequestHolder ad = mAds.get(position);
            if (ad == null) {
                ad = AdRequestHolder.create(getPlacement(position), mLayoutInflater,
                        (ViewGroup) holder.itemView, mLayoutAdContainer, mSize,
                        mAdNativeViewBuilder, mAdNativeCache);
                mAds.put(position, ad);
            }
            ((AdViewHolder) holder).bind(ad);
        } else {
            mWrapped.onBindViewHolder(holder, origin(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).unbind();
        } else {
            mWrapped.onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        int count = mWrapped.getItemCount();
        // Counts only up to the last real item, so ad slots after it are not shown and an empty
        // wrapped list gives 0 rows. If the last item maps to row 7, the count is 8.
        count = count <= 0 ? 0 : wrapped(count - 1) + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = origin(position);
        // A negative index means the row is an ad slot.
        return index < 0 ? VIEW_TYPE_AD : (mWrapped.getItemViewType(index) + VIEW_TYPE_AD + 1);
    }

    public boolean isAd(int position) {
        return origin(position) < 0;
    }

    public void destroy() {
        // Destroys each cached ad that exists, then empties the map so later binds create fresh
        // requests.
        for (AdRequestHolder item : mAds.values()) {
            if (item != null && item.ad != null) {
                item.ad.destroy();
            }
        }
        mAds.clear();
        mAdNativeCache.evictExpired();
    }

    private int origin(int wrapped) {
        return AdCacheUtils.indexOfPosition(mPositions, mInterval, wrapped);
    }

    private int wrapped(int position) {
        return AdCacheUtils.positionForIndex(mPositions, mInterval, position);
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public AdRequestHolder adItem;

        public AdViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A view can have only one parent, so the container is detached from a holder that still
         * shows it (a changed row is bound to a new holder before the old one is recycled).
         */
        private void bind(AdRequestHolder item) {
            ViewParent parent = item.container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(item.container);
            }
            ((ViewGroup) itemView).addView(item.container);
            // Called on every bind, not only the first, once the container is attached to this
            // holder.
            item.load(itemView.getContext());
            adItem = item;
        }

        private void unbind() {
            ViewParent parent = adItem.container.getParent();
            // Left alone once a newer holder of the same row has taken it.
            if (parent == itemView) {
                ((ViewGroup) parent).removeView(adItem.container);
            }
            adItem = null;
        }
    }
}
