/*
 * Draws a circular progress gauge: a filled disc, a ring, a progress arc running clockwise from
 * the top, a thumb dot at the arc's end and a centred label. onMeasure derives the centre and
 * radii from the measured size, or from the setSize fallback, and onDraw resolves the colour
 * resources and paints in that order. setProgress takes a value out of 100 and turns it into a
 * sweep angle. animateProgress builds a rising sequence with NumChangeAnim.generateSteps and feeds
 * it to setProgress through a ProgressStepper that reposts itself on the view.
 */
package com.ixvidex.security.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvidex.security.R;

public class CircleProgress extends View {
    private final String tag = "CircleProgress";
    private Context context = null;
    private AttributeSet attrs = null;
    Paint fillPaint = null;
    Paint textPaint = null;
    Paint innerRingPaint = null;
    Paint arcPaint = null;
    Paint thumbPaint = null;
    private RectF arcRect = null;
    private Drawable drawable = null;
    /**
     * The colour fields hold colour resource ids, not ARGB values; onDraw resolves them with
     * getColor, so the setters must be given resource ids as well.
     */
    private int fillColor = R.color.keeper_storage_item_color;
    private int textColor = R.color.white;
    private int arcColor = R.color.keeper_storage_item_color;
    private int thumbColor = R.color.keeper_storage_item_color;
    private int innerRingColor = R.color.transparent;
    private int innerGap = (int) getResources().getDimension(R.dimen.keep_main_innner_gap);
    private int outGap = (int) getResources().getDimension(R.dimen.keep_main_out_gap);
    private int height = 0;
    private int width = 0;
    private int centerX = 0;
    private int centerY = 0;
    private int outerRadius = 0;
    private int ringRadius = 0;
    private int fillRadius = 0;
    private int thumbRadius = (int) getResources().getDimension(R.dimen.keep_main_thumb_radius);
    private float textSize = 50;
    /**
     * In canvas angles 270 degrees points straight up, so the arc starts at twelve o'clock and
     * sweeps clockwise.
     */
    private float startAngle = 270f;
    private float sweepAngle = 0f;
    private float progress = 0;
    /**
     * With maxProgress 1, setProgress maps 100 to a full 360-degree sweep.
     */
    private float maxProgress = 1;
    private int strokeWidth = (int) getResources().getDimension(R.dimen.keep_main_progress_width);
    private float thumbX = 0;
    private float thumbY = 0;
    private String text = "Start";
    private ProgressStepper stepper = null;

    public CircleProgress(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CircleProgress setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleProgress setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public CircleProgress setInnerRingColor(int color) {
        this.innerRingColor = color;
        return this;
    }

    public CircleProgress setArcColor(int arcColor) {
        this.arcColor = arcColor;
        return this;
    }

    public CircleProgress setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        return this;
    }

    /**
     * Fallback size, used only while the view measures 0 (getMeasuredWidth or getMeasuredHeight).
     */
    public CircleProgress setSize(int size) {
        this.width = size;
        this.height = size;

        return this;
    }

    public CircleProgress setText(String text) {
        this.text = text;
        this.invalidate();
        return this;
    }

    private void initPaints() {
        fillPaint = new Paint();
        textPaint = new Paint();
        innerRingPaint = new Paint();
        arcPaint = new Paint();
        thumbPaint = new Paint();
        arcRect = new RectF();
        fillPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);

        innerRingPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(strokeWidth);

        textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);

        arcPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        thumbPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(10);

        // Software layer so the shadow set on fillPaint in onDraw renders under the filled circle,
        // which hardware-accelerated drawing does not do for shapes on many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured size above 0 wins; otherwise the previous width and height, such as a setSize
        // value, are kept.
        height = this.getMeasuredHeight() > 0 ? this.getMeasuredHeight() : height;
        width = this.getMeasuredWidth() > 0 ? this.getMeasuredWidth() :width ;
        centerX = width / 2;
        centerY = height / 2;
        // Radii come from the shorter side. For width 300 and height 200, outerRadius is 100; an
        // outGap of 20 gives a ring radius of 80, while an outGap of 50 or more fails the
        // outerRadius > 2 * outGap test and the ring sits 10px inside instead.
        int diameter = width >= height ? height : width;
        outerRadius = diameter / 2;
        ringRadius = outerRadius > outGap * 2 ? outerRadius - outGap : outerRadius - 10;
        fillRadius = outerRadius - innerGap;
        // arcRect is the square bounding the ring, so the progress arc lies on the same circle as
        // the inner ring.
        int startX=centerX - ringRadius;
        int endX=centerX + ringRadius;
        int startY=centerY - ringRadius;
        int endY=centerY + ringRadius;
        arcRect.set(startX,startY,endX,endY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(this.getResources().getColor(fillColor));
        arcPaint.setColor(this.getResources().getColor(arcColor));
        innerRingPaint.setColor(this.getResources().getColor(innerRingColor));
        textPaint.setColor(this.getResources().getColor(textColor));
        thumbPaint.setColor(this.getResources().getColor(thumbColor));
        // The shadow uses the fill colour, with a 15px blur and a 9px downward offset.
        fillPaint.setShadowLayer(15, 0, 9, this.getResources().getColor(fillColor));
        canvas.drawCircle(centerX, centerY, fillRadius, fillPaint);
        canvas.drawCircle(centerX, centerY, ringRadius, innerRingPaint);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
        drawText(canvas);
        // The thumb is drawn only once progress is above 0, so an empty gauge shows no dot.
        if (sweepAngle > 0) {
            computeThumbPosition();
            canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        }
    }

    private void drawText(Canvas canvas) {
        // Text must be narrower than the disc diameter minus 15px. Otherwise the size drops by 5
        // and the draw retries, and the smaller size is kept for later draws. For example,
        // fillRadius 60 allows 105px. When no size above 0 fits, no text is drawn.
        if (textPaint.measureText(text) < Math.abs(fillRadius) * 2 - 15) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Baseline that centres the font box vertically in the view: (height - (bottom - top))
            // / 2 - top.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, getMeasuredWidth() / 2 - bounds.width() / 2, baseline, textPaint);
        } else if (textPaint.getTextSize() > 5) {
        	// Shrink the text until it fits inside the circle
            textSize = textPaint.getTextSize() - 5;
            textPaint.setTextSize(textSize);
            drawText(canvas);
        }
    }

    private void computeThumbPosition() {
        // The angle is measured clockwise from the top, matching the arc: sweep 90 gives (centerX
        // + ringRadius, centerY), the right edge of the ring, and sweep 180 gives the bottom.
        double thumbX0 = centerX + ringRadius * Math.sin(Math.toRadians(sweepAngle));
        double thumbY0 = centerY - ringRadius * Math.cos(Math.toRadians(sweepAngle));
        thumbX = (float) thumbX0;
        thumbY = (float) thumbY0;
    }

    public void setProgress(float progress) {
        // Input is a percentage: 37 becomes 0.37, and the sweep is 0.37 * 360 / 1 = 133.2 degrees.
        this.progress = progress / 100;
        sweepAngle = this.progress * 360 / maxProgress;
        this.invalidate();
    }

    public void animateProgress(float finalProgress, int duration) {
        // The step count is the duration in hundredths of a second, so 800 ms asks for 80 steps.
        Float[] points = NumChangeAnim.generateSteps(finalProgress, (int)(duration / 1000f * 100));
        ProgressStepper runnable = new ProgressStepper(this, points, duration);
        // Cancels a stepper still running from an earlier call, so two sequences do not interleave
        // on the gauge.
        this.removeCallbacks(stepper);
        stepper = runnable;
        this.post(runnable);
    }

    /**
     * Applies one value per run and reposts itself. The per-step delay splits the total duration
     * evenly over the values, so the whole sequence lasts about that long. After the last value it
     * stops reposting.
     */
    class ProgressStepper implements Runnable {

        private final View view;
        private Float[] values;
        private int index = 0;
        private long delay;

        ProgressStepper(View v, Float[] values, long delay) {
            this.view = v;
            this.values = values;
            this.delay = delay / values.length;
        }

        @Override
        public void run() {
            if (index > values.length - 1) {
                view.removeCallbacks(this);
            } else {
                CircleProgress.this.setProgress(values[index++]);
                view.removeCallbacks(this);
                view.postDelayed(this, delay);
            }
        }
    }
}
