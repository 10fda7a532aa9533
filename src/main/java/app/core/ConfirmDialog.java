/*
 * A dialog without a title bar that hands the user's choice to a ConfirmListener. It does not
 * dismiss itself on either button; the listener must do that.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks before the notification cleaner is turned off: keep it on, or turn it off.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener mListener;

    public interface ConfirmListener {
        void onKeepEnabled();

        void onDisable();
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notify_confirm_dialog);
        findViewById(R.id.confirm_keep).setOnClickListener(this);
        findViewById(R.id.confirm_disable).setOnClickListener(this);
    }

    /**
     * Must be called before any button is pressed, because onClick calls the listener without a
     * null check.
     */
    public void setListener(ConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click other than confirm_keep, which in this layout means confirm_disable, counts
        // as a choice to disable.
        if (v.getId() == R.id.confirm_keep) {
            mListener.onKeepEnabled();
        } else {
            mListener.onDisable();
        }
    }
}
