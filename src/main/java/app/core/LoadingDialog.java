package app.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One spinning "loading" dialog at a time, shown while a screen reads its data.
 */
public class LoadingDialog {
    private static ProgressDialog sDialog;

    public static void show(Context context, String msg) {
        dismiss();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
