package com.ixvidex.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.act.CleanMainActivity;

public class BaseScanActivity extends ThemableActivity {
    /**
     * -1 means the launching intent carried no source extra.
     */
    public int sourceFromId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handIntentSource(getIntent());
        handSelftIntent(getIntent());
    }

    /**
     * Re-read on every new intent, so a reused instance follows its latest launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntentSource(intent);
        handSelftIntent(intent);
    }

    protected void handSelftIntent(Intent intent) {

    }

    private void handIntentSource(Intent intent) {
        if (intent != null)
            sourceFromId = intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
    }


    /**
     * Launches from a push, a persistent push or a dialog open the main screen first. This screen
     * always finishes.
     */
    public void finishGoback() {

        if (sourceFromId == Constant.ProcessKey.ProcessTypeFromSource.frompush) {
            CleanMainActivity.start(this);
        }
        if (sourceFromId == Constant.ProcessKey.ProcessTypeFromSource.persistPush) {
            CleanMainActivity.start(this);
        }
        if (sourceFromId == Constant.ProcessKey.ProcessTypeFromSource.fromDialog) {
            CleanMainActivity.start(this);
        }

        finish();
    }

    /**
     * Back is consumed here; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishGoback();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
