/*
 * A dialog that asks whether to stop the running scan. Its layout and both buttons are set up in
 * the constructor, so it can be shown right away. Each button closes the dialog and then calls
 * onContinue or cancel on the optional listener.
 */
package com.ixvidex.security.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ixvidex.security.R;

/**
 * Asks whether to stop the running scan: continue keeps it, stop cancels it.
 */
public class InterruptDialog extends Dialog {
    /**
     * Optional and read at tap time, so a listener set any time before a tap is used; with null, a
     * tap only closes the dialog.
     */
    private InterruptClickInterface mListener;

    public interface InterruptClickInterface {
        void onContinue();

        void cancel();
    }

    public InterruptDialog(Context context) {
        super(context);
        // Title feature requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_interrupt);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onContinue();
                }
            }
        });
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    // This is the listener's cancel(), not Dialog.cancel(); the dialog was already
                    // closed just above.
                    mListener.cancel();
                }
            }
        });
    }

    /**
     * Returns this for chaining, e.g. new
     * InterruptDialog(ctx).setOnInterruptClickListener(l).show().
     */
    public InterruptDialog setOnInterruptClickListener(InterruptClickInterface listener) {
        mListener = listener;
        return this;
    }
}
