package com.obvivik.fast.cleaner.act;

import android.os.Bundle;

import com.ixvidex.security.mgr.ScanManager;

/**
 * The scan screen in deep mode: the whole external storage is searched for threat APKs and junk.
 */
public class DeepScannerActivity extends ScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScanManager.getInstance().setDeepScan(true);
        super.onCreate(savedInstanceState);
    }
}
