/*
 * A LinearLayout whose children can be sized as percentages of the parent through
 * PercentLayoutHelper. Each child's params read their percent attributes when inflated. On measure
 * the helper rewrites child sizes from those percentages and the parent's specs, and after layout
 * it restores the original params so the next measure starts again from the XML values.
 */
package org.nt.notifylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that supports percentage based dimensions of its children
 * through {@link PercentLayoutHelper}.
 */
public class PercentLinearLayout extends LinearLayout {

    private PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come before the base measure so LinearLayout measures children at their
        // percent-derived sizes.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A second pass runs when the helper finds a child too small for its content at the
        // percent size and relaxes its params.
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Restoring here keeps percentages from being applied again on top of already adjusted
        // sizes in later passes.
        percentHelper.restoreOriginalParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning this class's params is what gives inflated children the percent info the
        // helper reads.
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Lets width or height be left out in XML when a percent value supplies it, instead of
            // the base version requiring both.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }

}
