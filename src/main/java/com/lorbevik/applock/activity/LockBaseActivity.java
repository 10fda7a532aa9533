/*
 * Themed activity base that guards its screen with a LockerDialog password prompt, driven by the
 * static flag Constant.appNeedVerify. onStop sets the flag, and onRestart shows the prompt if the
 * flag is set and app lock is enabled with a password; a launch with LockerService.ACTION_LOCK
 * shows it at once. A correct password clears the flag, dismisses the dialog and calls the
 * onCorrect hook, while a wrong one calls onError. onActivityResult finishes the activity or
 * clears the flag, depending on the request and result codes.
 */
package com.lorbevik.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

import app.core.LockerDialog;

public class LockBaseActivity extends ThemableActivity {

    LockerDialog mLockerDialog;
    private int openSource = 0;
    public boolean isFromOutLocker = false;
    /**
     * Callback given to every LockerDialog this class creates; only the correct, wrong and
     * destroy-view events act, and the other events are ignored.
     */
    ILockerInterface mInterface = new ILockerInterface() {
        @Override
        public void onPwdCorrect() {
            Constant.appNeedVerify = false;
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
        Log.e("lockBase", " LockBaseActivity  onCreate ");
        // With no TYPE_FROM extra this gives the FROME_NORAML ordinal; isFromOutLocker is true
        // only for the FROM_OUT_RESET ordinal.
        openSource = getIntent().getIntExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
        isFromOutLocker = openSource == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal();
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(LockerService.ACTION_LOCK)) {
            showLocker();
        }
    }

    public void showLocker() {
        Log.e("lockBase", " LockBaseActivity  谈锁页面 ");
        // A dialog that is still showing is kept and nothing happens; a dismissed one is dropped
        // so that a fresh dialog is built.
        if (mLockerDialog != null) {
            if (mLockerDialog.isShowing()) {
                return;
            } else {
                mLockerDialog = null;
            }
        }
        Constant.appNeedVerify = false;
        mLockerDialog = new LockerDialog(this, mInterface);
        mLockerDialog.setCanceledOnTouchOutside(false);//外面点击不消失
        mLockerDialog.show();
    }

    protected void intent2Verify() {
        if (Constant.appNeedVerify && PreferenceManager.getInstance().isAppLockEnabled() && PreferenceManager.getInstance().hasPassword()) {
            //弹出校验框框
            showLocker();
        }
    }

    public void onCorrect() {

    }

    protected void onError() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.e("lockBase", " LockBaseActivity  onRestart ");
        openSource = getIntent().getIntExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
        isFromOutLocker = openSource == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal();
        intent2Verify();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("lockBase", " LockBaseActivity  onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with result 9000 finishes and tells LockerService the user is verified;
        // request 1000 with any other result clears the flag so no prompt follows; request 9000
        // with any result does the same verified start, using the application context; any other
        // request with result 1001 just finishes.
        if (resultCode == 9000 && requestCode == 1000) {
            finish();
            LockerService.start(this, LockerService.ACTION_VERIFIED, null);
        } else if (requestCode == 1000 && resultCode != 9000) {
            Constant.appNeedVerify = false;//app 不需要拦截
        } else if (requestCode == 9000) {
            LockerService.start(getApplication(), LockerService.ACTION_VERIFIED, null);
            finish();
        } else if (resultCode == 1001) {
            finish();
        }
    }

    @Override
    public void onStop() {
        Log.e("lockBase", " LockBaseActivity  onStop ");
        super.onStop();
        Constant.appNeedVerify = true;
    }

}
