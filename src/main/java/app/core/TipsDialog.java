/*
 * An AlertDialog that shows the locker tips message with a single OK button. The OK listener is
 * empty, so pressing OK does nothing beyond the dialog closing itself.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Tells that the message locker is on. */
public class TipsDialog extends AlertDialog {
    public TipsDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.locker_tips_msg));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
}
