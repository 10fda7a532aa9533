/*
 * Base activity that hides the title bar, adds each instance to the shared ActivityRegistry in
 * onCreate and removes it in onDestroy, and stores the launching intent's
 * Constant.EXTRA_SOURCE_FROM extra in sourceFromId.
 */
package com.lorbevik.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.lorbevik.applock.constant.Constant;

import app.core.ActivityRegistry;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stays -1 when the intent is null or lacks the extra.
     */
    public int sourceFromId = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityRegistry.getInstance().add(this);
        handIntentSource(getIntent());
    }


    private void handIntentSource(Intent intent) {
        if (intent != null) {
            sourceFromId = intent.getIntExtra(Constant.EXTRA_SOURCE_FROM, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().remove(this);
    }

}
