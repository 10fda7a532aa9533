package com.obvivik.fast.cleaner.locker.act;

import android.content.Intent;

import com.lorbevik.applock.activity.LockBaseActivity;
import com.lorbevik.applock.service.LockerService;

/**
 * The lock screen LockerService starts with ACTION_LOCK over a locked app (or Wi-Fi, Bluetooth,
 * the recent apps). The right password lets it through; leaving goes to the home screen.
 */
public class LockActivity extends LockBaseActivity {
    private boolean mVerified;

    @Override
    public void onCorrect() {
        mVerified = true;
        LockerService.start(this, LockerService.ACTION_VERIFIED, getIntent().getStringExtra(LockerService.EXTRA_TAG));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showLocker();
    }

    @Override
    public void finish() {
        if (!mVerified) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        super.finish();
    }
}
