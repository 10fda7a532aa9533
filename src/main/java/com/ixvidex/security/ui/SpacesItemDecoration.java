/*
 * RecyclerView decoration that gives every item the same offsets: column space on the left and
 * right, row space below and nothing above.
 */
package com.ixvidex.security.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between list rows (below each row) and at the sides.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mRowSpace;
    private final int mColumnSpace;

    public SpacesItemDecoration(int rowSpace, int columnSpace) {
        mRowSpace = rowSpace;
        mColumnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With rowSpace 16 and columnSpace 8 every item gets left 8, top 0, right 8, bottom 16, so
        // rows sit 16 apart and side-by-side items 16 apart.
        outRect.set(mColumnSpace, 0, mColumnSpace, mRowSpace);
    }
}
