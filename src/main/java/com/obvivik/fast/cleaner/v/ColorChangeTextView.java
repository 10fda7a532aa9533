/*
 * A TextView that shows an int as a percent in a colour it is given; for example,
 * setNumberText(42) shows "42%".
 */
package com.obvivik.fast.cleaner.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A gauge's number: a percent in the gauge's colour.
 */
public class ColorChangeTextView extends TextView {

    public ColorChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberText(int percent) {
        setText(percent + "%");
    }

    public void setTypeColor(int color) {
        setTextColor(color);
    }
}
