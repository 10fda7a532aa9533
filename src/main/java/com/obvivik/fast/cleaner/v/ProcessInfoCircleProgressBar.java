/*
 * Draws a ring gauge: a light grey full circle, with an arc over it in the set colour. The arc
 * starts at the top and sweeps clockwise in proportion to the percent. Both setters call
 * invalidate, so the next draw picks up the new value.
 */
package com.obvivik.fast.cleaner.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvivik.fast.cleaner.R;

/**
 * A ring gauge: a grey ring with an arc of the percent in the gauge's colour, from the top.
 */
public class ProcessInfoCircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Used as given, with a sweep of percent × 3.6 degrees, so 100 draws the full circle.
     */
    private float mProgress;
    private int mColor;

    public ProcessInfoCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default colour, kept until setTypeColor is called.
        mColor = getResources().getColor(R.color.blue_main);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgess(float percent) {
        mProgress = percent;
        invalidate();
    }

    public void setTypeColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, for example 10 px for a 120 px view. The oval is
        // inset by one stroke on every side, so the stroke, centred on its edge, stays inside the
        // view.
        float stroke = getWidth() / 12f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mColor);
        // -90 degrees is the top of the oval; for example, 25 percent sweeps 90 degrees, to the
        // right-hand side.
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
    }
}
