/*
 * setProcess clamps and stores the value and asks for a redraw. onDraw then works out from that
 * value how many of the fixed ticks to colour, rotates the canvas once per tick, and writes the
 * rounded value in the centre.
 */
package com.ixvidex.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge of 50 graduation marks on a 270-degree arc: the marks up to the process value (0..100)
 * are coloured, the others grey, and the value is written in the middle.
 */
public class GraduationProcess extends View {
    private static final int MARKS = 50;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProcess;

    public GraduationProcess(Context context) {
        this(context, null);
    }

    public GraduationProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcess(float process) {
        // Clamped to 0..100, so -5 becomes 0 and 130 becomes 100; the tick count in onDraw depends
        // on this range.
        mProcess = Math.max(0, Math.min(100, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // 90% of the smaller half-side keeps the gauge inside a view that isn't square: a 200x100
        // view gives min(100, 50) * 0.9 = 45.
        float r = Math.min(cx, cy) * 0.9f;
        mPaint.setStrokeWidth(r / 20);
        // Rounded share of the 50 ticks: a value of 35 gives round(17.5) = 18 coloured ticks, and
        // 100 lights all 50.
        int lit = Math.round(mProcess * MARKS / 100f);
        for (int i = 0; i < MARKS; i++) {
            mPaint.setColor(i < lit ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            // save/restore undoes each rotation, so tick i is rotated from upright and not from
            // the previous tick.
            canvas.save();
            // Dividing by 49 puts the first tick at -135 and the last at +135 degrees, about 5.51
            // degrees apart.
            canvas.rotate(-135 + 270f * i / (MARKS - 1), cx, cy);
            canvas.drawLine(cx, cy - r, cx, cy - r * 0.8f, mPaint);
            canvas.restore();
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(r / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down by r/6 so the digits sit near the vertical centre and not
        // above it.
        canvas.drawText(String.valueOf(Math.round(mProcess)), cx, cy + r / 6, mPaint);
    }
}
