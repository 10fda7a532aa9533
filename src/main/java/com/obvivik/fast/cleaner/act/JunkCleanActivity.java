/*
 * Lists the junk files the last scan found and deletes them once write access to external storage
 * is granted. The storage-permission base class calls showDialog when access is missing and
 * actionAfterGrantPermission once it is held. The click handler deletes each file, adds up the
 * bytes actually freed and refreshes the scan manager. It then hands the byte count to
 * ResultSafetyActivity and closes itself.
 */
package com.obvivik.fast.cleaner.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvidex.security.activity.StoreagePermisionActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AppManager;
import app.core.DeviceUtils;

/**
 * Junk clean: with the storage permission, the junk files the last scan found and their size;
 * clean deletes them and opens the result page with the cleaned size.
 */
public class JunkCleanActivity extends StoreagePermisionActivity {
    /**
     * Used both for the rationale check and for the permission request, so the two always refer to
     * the same permission.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Override
    public void doCreateInit() {
        setContentView(R.layout.activity_junk_clean);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's back arrow leaves through finishGoback, the same way as cancelling the
        // permission dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGoback();
            }
        });
    }

    /**
     * Asks for the permission (request 3); once it was refused for good, opens the app's
     * settings (request 2).
     */
    @Override
    public void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.junk_permission_title)
                .setMessage(R.string.junk_permission_message)
                .setPositiveButton(R.string.junk_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user chose not to be asked again, and the
                        // first-request flag tells these apart. So the settings screen is opened
                        // only when the app has asked before and the system will no longer show
                        // its prompt.
                        if (!AppManager.getInstance().isFirstStorageRequest()
                                && !ActivityCompat.shouldShowRequestPermissionRationale(JunkCleanActivity.this, PERMISSION)) {
                            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)), 2);
                        } else {
                            // The flag is cleared before asking, so a later refusal with "don't
                            // ask again" takes the settings branch next time.
                            AppManager.getInstance().clearFirstStorageFlag();
                            ActivityCompat.requestPermissions(JunkCleanActivity.this, new String[]{PERMISSION},
                                    Constant.REQUEST_STATUS_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the permission there is nothing to list, so cancelling leaves
                        // the screen.
                        finishGoback();
                    }
                })
                .show();
    }

    @Override
    public void actionAfterGrantPermission() {
        // A copy of the manager's list that both the rows and the click handler use, so the files
        // deleted are the ones that were shown.
        final List<File> files = new ArrayList<>(ScanManager.getInstance().getJunkFiles());
        List<String> rows = new ArrayList<>();
        for (File file : files) {
            // Each row is the file name, two spaces and its formatted size, read when the list is
            // built.
            rows.add(file.getName() + "  " + DeviceUtils.formatSize(file.length()));
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.junk_found,
                DeviceUtils.formatSize(ScanManager.getInstance().getJunkSize())));
        ((TextView) findViewById(R.id.tv_desc)).setText(getString(R.string.junk_files, files.size()));
        ((ListView) findViewById(R.id.list_junk)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        final Button clean = (Button) findViewById(R.id.btn_action);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot run the delete loop again before the page
                // finishes.
                clean.setEnabled(false);
                long cleaned = 0;
                for (File file : files) {
                    // The length is read before deleting because File.length returns 0 once the
                    // file is gone. With files of 10, 20 and 30 bytes where the second delete
                    // fails, cleaned ends at 40.
                    long length = file.length();
                    if (file.delete()) {
                        cleaned += length;
                    }
                }
                // Refreshed so that later screens no longer count the deleted files.
                ScanManager.getInstance().refresh();
                // ResultSafetyActivity reads the type CLEAN and the byte count under
                // Booster.CleanSpace. A count of 0 or less shows its "nothing cleaned" title.
                startActivity(new Intent(JunkCleanActivity.this, ResultSafetyActivity.class)
                        .putExtra(Constant.ProcessKey.ProcessTypeSource, sourceFromId)
                        .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN)
                        .putExtra(Constant.ProcessKey.Booster.CleanSpace, cleaned));
                // Finished so that back from the result page does not return to a list of files
                // that were deleted.
                finish();
            }
        });
    }
}
