/*
 * Wraps ExitConfirmDialog so that its confirm callback reports staying and its exit callback
 * reports leaving to a LeaveDialogListener.
 */
package app.core;

import android.app.Activity;

/** Asks, on leaving the message locker's recommendation, to stay and protect the messages. */
public class LeaveDialog extends ExitConfirmDialog {
    public interface LeaveDialogListener {
        void onStay();

        void onLeave();
    }

    /**
     * The listener must not be null, because neither callback checks it before calling it.
     */
    public LeaveDialog(Activity activity, final LeaveDialogListener listener) {
        super(activity, R.string.locker_leave_msg, R.string.locker_leave_stay, R.string.locker_exit_leave,
                new ExitConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener.onStay();
                    }

                    @Override
                    public void onExit() {
                        listener.onLeave();
                    }
                });
    }
}
