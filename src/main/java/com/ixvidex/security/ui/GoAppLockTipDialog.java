/*
 * A dialog with no title that suggests the app lock. Each of its two buttons first closes the
 * dialog and then calls onYes or onNo on the listener given at construction.
 */
package com.ixvidex.security.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixvidex.security.R;

/**
 * Suggests the app lock: Yes and No each close the dialog and tell the listener.
 */
public class GoAppLockTipDialog extends Dialog {

    public interface OnContinueListener {
        void onYes();

        void onNo();
    }

    /**
     * Must not be null: both click handlers call it with no check, so a null listener throws on
     * the first tap.
     */
    private final OnContinueListener mListener;

    public GoAppLockTipDialog(Activity activity, OnContinueListener listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_lock_tip);
        findViewById(R.id.btn_app_lock_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the listener runs, so anything the listener shows
                // appears without this dialog over it.
                dismiss();
                mListener.onYes();
            }
        });
        findViewById(R.id.btn_app_lock_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onNo();
            }
        });
    }
}
