/*
 * Card that shows a used-versus-total figure as a percentage. The constructor inflates the layout
 * and computes the percentage, then posts the rest of the setup to the content frame so the
 * frame's width is known. That setup adds a CircleProgress sized to the width and counts the
 * percentage up in a text view with NumChangeAnim. When counting ends, the gauge animates to the
 * number shown. Taps on the main area call the clickInterface listener if one is set.
 */
package com.ixvidex.security.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvidex.security.R;

import app.core.DeviceUtils;

public class CleanHeaderCard extends FrameLayout implements View.OnClickListener {
    private final String tag = "KeepHeaderCard";
    private ViewGroup root = null;
    private View mainView = null;
    private Context context = null;
    CircleProgress progressView = null;
    FrameLayout contentLayout = null;
    TextView valueText = null;
    TextView typeText = null;
    TextView usedText = null;
    TextView totalText = null;
    private clickInterface listener = null;
    private String title = null;
    private String buttonText = null;
    private KeepCardType cardType = null;
    private float percent = 0;
    private long total = 0;
    private long used = 0;
    /**
     * Colour resource id used for every part of the gauge. It is read when the posted runnable
     * runs, so a value set right after construction still applies.
     */
    private int colorRes = R.color.keeper_ram_item_color;

    public CleanHeaderCard(Context con, KeepCardType type, long total, long used) {
        super(con);
        this.context = con;
        this.cardType = type;
        this.total = total;
        this.used = used;
        initViews();
    }

    public void setInterface(clickInterface listener) {
        this.listener = listener;
    }

    public interface clickInterface {
        void onClick();
    }

    public CleanHeaderCard setColorRes(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    private void initViews() {
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.keeper_header_item, this);
        mainView = root.findViewById(R.id.keep_item_main);
        contentLayout = (FrameLayout) root.findViewById(R.id.content);
        valueText = (TextView) root.findViewById(R.id.txt);
        typeText = (TextView) root.findViewById(R.id.item_type);
        totalText = (TextView) root.findViewById(R.id.keeper_item_total);
        usedText = (TextView) root.findViewById(R.id.keeper_item_used);
        mainView.setOnClickListener(this);
        // Long integer division truncates: used 3 and total 8 give 300 / 8 = 37. A total of 0
        // throws ArithmeticException.
        percent = used * 100 / total;
        // Posted so that contentLayout has been laid out and getWidth returns its real width for
        // setSize.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                progressView = new CircleProgress(context).setFillColor(colorRes)
                        .setInnerRingColor(android.R.color.transparent)
                        .setTextColor(android.R.color.white)
                        .setArcColor(colorRes)
                        .setThumbColor(colorRes)
                        .setSize(contentLayout.getWidth());
                contentLayout.addView(progressView);
                NumChangeAnim numChangeAnim = new NumChangeAnim(new NumChangeAnim.NumChangeCallBack() {
                    @Override
                    public void onChangeFinished() {
                        // The text holds the last counted value, which NumberStepper writes as a
                        // whole number, so the gauge ends on that truncated percentage.
                        progressView.animateProgress(Float.parseFloat(valueText.getText().toString()), 800);
                    }
                });
                valueText.setVisibility(View.VISIBLE);
                numChangeAnim.startAnimation(valueText, percent, 500L);

                // cardType must not be null, since switching on a null enum throws
                // NullPointerException.
                switch (cardType) {
                    case RAM: {
                        title = context.getString(R.string.keeper_storage);
                        buttonText = context.getString(R.string.clean_button_clean);
                    }
                    break;
                    case STORAGE: {
                        title = context.getString(R.string.keeper_ram);
                        buttonText = context.getString(R.string.result_dialog_memory_ok);
                    }
                    break;
                }
                typeText.setText(title);
                progressView.setText(buttonText);
                totalText.setText(DeviceUtils.formatSize(total));
                usedText.setText(DeviceUtils.formatSize(used));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keep_item_main: {
                if (listener != null)
                    listener.onClick();
            }
            break;
        }
    }

    public enum KeepCardType {
        RAM, STORAGE
    }
}
