package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks, on leaving the message locker's settings, to add its password lock first. */
public class ExitConfirmDialog extends AlertDialog {
    public interface ExitConfirmListener {
        void onConfirm();

        void onExit();
    }

    public ExitConfirmDialog(Activity activity, ExitConfirmListener listener) {
        this(activity, R.string.locker_exit_msg, R.string.locker_exit_confirm, R.string.locker_exit_leave, listener);
    }

    protected ExitConfirmDialog(Activity activity, int msg, int confirm, int exit, final ExitConfirmListener listener) {
        super(activity);
        setMessage(activity.getString(msg));
        setButton(BUTTON_POSITIVE, activity.getString(confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit();
            }
        });
    }
}
