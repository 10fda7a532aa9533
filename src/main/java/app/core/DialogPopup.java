/*
 * Adapts a PopShow to the push library's BaseShow by copying its showData, so both hold the same
 * content. It presents the PopShow as a system overlay window.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import dr.security.drlibrary.push.model.notify.BaseShow;

/**
 * Shows a PopShow's view in a dialog over whatever is on screen. OK runs the PopShow's onShow,
 * cancel its onDismiss; both close the dialog.
 */
public class DialogPopup extends BaseShow {
    private final Context mContext;
    private final PopShow mPop;

    public DialogPopup(Context context, PopShow pop) {
        // Only the application context is kept. show builds the dialog on it and ignores its own
        // argument, so no activity is held.
        mContext = context.getApplicationContext();
        mPop = pop;
        showData = pop.showData;
    }

    @Override
    public boolean show(Context context) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(mPop.buildView());
        // Without an activity window the dialog needs an overlay type: TYPE_APPLICATION_OVERLAY
        // from Android O, TYPE_PHONE before that. Either one needs the overlay permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        mPop.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the PopShow callback runs, so it is already gone
                // even if the callback throws or opens another screen.
                dialog.dismiss();
                mPop.onShow();
            }
        });
        mPop.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPop.onDismiss();
            }
        });
        dialog.show();
        // Returns true once dialog.show has been called; a failure surfaces as an exception, never
        // as false.
        return true;
    }
}
