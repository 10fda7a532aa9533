/*
 * Draws a bitmap progressively from the top down: setBitmap() stores it, then startReveal()
 * animates revealY from 1 to the bitmap's height over 500 ms and redraws on each step, and
 * onDraw() paints only the rows revealed so far. setBitmap() must be called before startReveal(),
 * which reads the bitmap's height at once.
 */
package com.lorratec.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.core.Logger;

public class DownView extends View {
    private Bitmap bitmap;
    private Paint paint;
    private boolean hasBitmap;
    /**
     * Number of bitmap rows shown; it stays 0 until the animation first updates, which keeps
     * onDraw from drawing.
     */
    private int revealY;


    public DownView(Context context) {
        this(context, null);
    }

    public DownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.hasBitmap = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBitmap && revealY > 0) {
            // Each frame crops rows 0 to revealY into a new bitmap and draws it unscaled at the
            // view's top-left; before startReveal nothing is drawn.
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), revealY);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,srcRect.left,srcRect.top,srcRect.width(),srcRect.height());
            canvas.drawBitmap(scaledBitmap, 0, 0, paint);
        }
    }

    public void startReveal(OnFinishListener listener) {
        // Starting at 1 keeps the crop height positive, since Bitmap.createBitmap rejects a zero
        // height; for example, a 300-pixel-tall bitmap is cropped from 1 up to 300 rows.
        ValueAnimator animator = ValueAnimator.ofInt(1, bitmap.getHeight()).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                revealY = (int) animation.getAnimatedValue();
                Logger.log("DownView", "dev bitmapY="+revealY);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener runs once the reveal reaches full height and must not be null.
                listener.onFinish();
            }
        });
        // Accelerating makes the reveal start slowly and speed up toward the bottom.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
