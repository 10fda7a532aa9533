/*
 * Activity base for the locker's own screens, guarded by the static flag Constant.lockerNeedVerify
 * and by the locker enable and locker password settings. onStop sets the flag, and onRestart shows
 * a LockerDialog when the locker is enabled, has a password and the flag is set. Any activity
 * result clears the flag, and a correct password clears it, dismisses the dialog and calls
 * onCorrect. Subclasses receive intents through handIntent.
 */
package com.lorbevik.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;

import app.core.Logger;
import app.core.LockerDialog;

public class LockerBaseActivity extends AppCompatActivity {


    protected LockerDialog mLockerDialog;


    /**
     * Shared with each LockerDialog; onDestroyView finishes the activity before dismissing the
     * dialog, and the error-limit, jump and photo events are ignored.
     */
    protected ILockerInterface mInterface = new ILockerInterface() {
        @Override
        public void onPwdCorrect() {
            Constant.lockerNeedVerify = false;
            if (mLockerDialog != null) {
                mLockerDialog.dismiss();
            }
            onCorrect();
        }

        @Override
        public void onPwdError() {
            onError();
        }

        @Override
        public void onErrorTooMore() {

        }

        @Override
        public void onJumpToMain() {

        }

        @Override
        public void onTakePhoto() {

        }

        @Override
        public void onSavePhoto() {

        }

        @Override
        public void onDestroyView() {
            finish();
            if (mLockerDialog != null) {
                mLockerDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntent(intent);
    }

    /**
     * Empty hook that gets the launch intent from onCreate and each later intent from onNewIntent.
     */
    protected void handIntent(Intent intent) {

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    protected void intent2Verify() {
        boolean openLock = PreferenceManager.getInstance().isLockerEnabled();
        boolean hadPwd = PreferenceManager.getInstance().hasLockerPassword();
        // The flag is cleared only when the dialog is shown or still showing. If the locker is off
        // or has no password, it stays set.
        if (openLock && hadPwd && Constant.lockerNeedVerify) {
            //弹出密码锁
            Constant.lockerNeedVerify = false;
            if (mLockerDialog != null && mLockerDialog.isShowing()) {
                return;
            }
            mLockerDialog = new LockerDialog(this, mInterface);
            mLockerDialog.setCanceledOnTouchOutside(false);//外面点击不消失
            mLockerDialog.show();
        }
    }

    protected void onCorrect() {

    }

    protected void onError() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("lockBase", " LockBaseActivity  onRestart ");
        intent2Verify();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop, so the next onRestart prompts unless something clears the flag first.
        Constant.lockerNeedVerify = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("LockerBaseActivity", "lcoker:" + requestCode + "   " + resultCode + " ");
        // Clears the flag for every request and result code, whatever onStop set.
        Constant.lockerNeedVerify = false;
    }

}
