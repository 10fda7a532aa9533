package com.ixvidex.security.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import app.core.AppManager;
import app.core.AppPreferences;
import app.core.PermissionUtils;
import com.ixvidex.security.constant.Constant;

/**
 * Base for screens that need storage access. Subclasses fill in doCreateInit,
 * actionAfterGrantPermission and showDialog.
 */
public class StoreagePermisionActivity extends BaseScanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseScanActivity has read the launch source from the intent.
        doCreateInit();
        doPermissionCheck();
    }

    public void doCreateInit() {

    }

    public void actionAfterGrantPermission() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks the permission itself rather than relying on resultCode.
        if (requestCode == 2) {
            if (PermissionUtils.hasStoragePermission(this))
                actionAfterGrantPermission();
        }
    }

    /**
     * Proceeds at once if storage is already granted. Otherwise showDialog decides how to ask.
     */
    void doPermissionCheck() {
        if (PermissionUtils.hasStoragePermission(this)) {
            actionAfterGrantPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!AppManager.getInstance().isFirstStorageRequest() && !permissionRationale) {
                }
            }
            showDialog();
        }
    }

    public void showDialog() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request ended with no answer and is ignored. On denial,
        // the rationale flag for the first permission is stored.
        if (requestCode == Constant.REQUEST_STATUS_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults == null || grantResults.length <= 0)
                return;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionAfterGrantPermission();

            } else {
                if (permissions != null && permissions.length > 0) {
                    boolean rationale = shouldShowRequestPermissionRationale(permissions[0]);
                    AppPreferences.getInstance().setPermissionRationale(rationale);
                }
            }
        }
    }

}
