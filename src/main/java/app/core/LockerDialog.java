package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.activity.LockerBaseActivity;
import com.lorbevik.applock.mgr.PreferenceManager;

/**
 * The full-screen password pad. The right password calls onPwdCorrect, a wrong one onPwdError,
 * and every MAX_ERRORS-th wrong one in a row also onErrorTooMore; BACK (leaving) onDestroyView.
 */
public class LockerDialog extends Dialog {
    public static final int MAX_ERRORS = 5;
    private final ILockerInterface mListener;
    private final String mPassword;
    private int mErrors;

    public LockerDialog(Context context, ILockerInterface listener) {
        super(context, R.style.LockerDialogTheme);
        mListener = listener;
        // The message locker's screens check its password, the others the app lock's.
        mPassword = context instanceof LockerBaseActivity
                ? PreferenceManager.getInstance().getLockerPassword() : PreferenceManager.getInstance().getPassword();
        setContentView(R.layout.locker_dialog);
        final EditText input = findViewById(R.id.locker_pwd);
        final TextView tip = findViewById(R.id.locker_tip);
        findViewById(R.id.locker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = input.getText().toString();
                input.setText("");
                if (pwd.equals(mPassword)) {
                    mErrors = 0;
                    mListener.onPwdCorrect();
                    return;
                }
                tip.setText(R.string.locker_pwd_wrong);
                mListener.onPwdError();
                if (++mErrors >= MAX_ERRORS) {
                    mErrors = 0;
                    mListener.onErrorTooMore();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        mListener.onDestroyView();
    }
}
