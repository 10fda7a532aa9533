package com.obvivik.fast.cleaner.locker.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;

import app.core.R;

/**
 * Sets the app lock's password, or with EXTRA_FROM_MSG_SETTING the message locker's: entered
 * twice; an empty one or two different entries are refused. Returns RESULT_OK to its caller.
 */
public class SetPwdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_set_pwd);
        final EditText first = findViewById(R.id.set_pwd_first);
        final EditText second = findViewById(R.id.set_pwd_second);
        final TextView tip = findViewById(R.id.set_pwd_tip);
        findViewById(R.id.set_pwd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = first.getText().toString();
                if (pwd.isEmpty() || !pwd.equals(second.getText().toString())) {
                    tip.setText(pwd.isEmpty() ? R.string.locker_pwd_empty : R.string.locker_pwd_mismatch);
                    second.setText("");
                    return;
                }
                // The caller's screen comes back without asking the password just set.
                if (getIntent().getBooleanExtra(Constant.EXTRA_FROM_MSG_SETTING, false)) {
                    PreferenceManager.getInstance().setLockerPassword(pwd);
                    PreferenceManager.getInstance().setMsgLockerAdded(true);
                    Constant.lockerNeedVerify = false;
                } else {
                    PreferenceManager.getInstance().setPassword(pwd);
                    Constant.appNeedVerify = false;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
