/*
 * Animates a number counting up in a TextView and reports when the count ends. generateSteps makes
 * a random rising sequence that ends exactly at the target. NumberStepper shows one value per
 * repost as a whole number, then calls the callback.
 */
package com.ixvidex.security.view.widget;

import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import app.core.NumberUtil;

public class NumChangeAnim {
    private NumChangeCallBack callback = null;
    public NumChangeAnim(NumChangeCallBack callback) {
        this.callback = callback;
    }

    public interface NumChangeCallBack {
        void onChangeFinished();
    }

    public void startAnimation(TextView v, float finalPrecent, long duration) {
        // Zero is written at once because generateSteps would draw increments of 0 and never leave
        // its loop; the callback is not called on this path.
        if (finalPrecent == 0f) {
            v.setText(NumberUtil.format(finalPrecent,2));
        } else {
            Float[] values = generateSteps(finalPrecent, (int)(duration / 1000f * 100));
            NumberStepper runnable = new NumberStepper(v, values, duration);
            v.removeCallbacks(runnable);
            v.post(runnable);
        }
    }

    // Builds random increasing values from 0 up to the final value
    static Float[] generateSteps(float finalPrecent, int steps) {
        // Each increment is a random value below twice target / steps, rounded to 2 places, so
        // about steps increments fit; for target 40 and 50 steps each is under 1.6. The loop stops
        // at the first increment that would overshoot, and the exact target is appended last.
        Random r = new Random();
        List<Float> result = new LinkedList<>();
        result.add(0f);
        float sum = 0;
        float total = finalPrecent;
        while (true) {
            float next = NumberUtil.round((r.nextFloat() * finalPrecent * 2) / steps, 2);
            System.out.println("next:" + next);
            if (!(total - next >= 0)) {
                break;
            }
            sum = NumberUtil.round(sum + next, 2);
            result.add(sum);
            total -= next;
        }

        result.add(finalPrecent);
        return result.toArray(new Float[0]);
    }

    class NumberStepper implements Runnable {
        private final TextView view;
        private Float[] values;
        private int index = 0;
        private long delay;

        NumberStepper(TextView v, Float[] values, long delay) {
            this.view = v;
            this.values = values;
            // The per-step delay splits the whole duration evenly across the values.
            this.delay = delay / values.length;
        }

        @Override
        public void run() {
            if (index > values.length - 1) {
                view.removeCallbacks(this);
                callback.onChangeFinished();
            } else {
                view.setText(values[index++].intValue() + "");
                view.removeCallbacks(this);
                view.postDelayed(this, delay);
            }
        }
    }
}
