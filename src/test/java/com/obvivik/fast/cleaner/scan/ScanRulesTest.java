/*
 * Checks what a single scan reports by calling ScanManager.startScan directly, with a listener
 * that keeps the virus map, the risk map and the junk size. scan() resets the junk size to -1 and
 * runs the looper until onJunkScanFinished sets it, so the tests read the maps only after the junk
 * report has come. The tests cover matching a threat by apk digest, the permission score behind a
 * risk rating, what counts as junk, and the result screen dropping an app the user uninstalled.
 */
package com.obvivik.fast.cleaner.scan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import app.core.AppScanner;

import static com.obvivik.fast.cleaner.scan.ScanTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the scan's findings rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ScanRulesTest {
    /**
     * Set from onVirusScanFinished. As the assertions read them, viruses are keyed by threat name
     * and risks by package name.
     */
    private Map<String, AppInfo> mVirus;
    private Map<String, AppInfo> mRisk;
    /**
     * -1 means there is no junk report yet; scan() waits until it becomes zero or more.
     */
    private long mJunk = -1;

    @Before
    public void setUp() {
        // Frame callbacks run only as the looper is advanced.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        ScanManager.getInstance().stopScan(true);
    }

    @Test
    public void threatIsFoundByApkDigestAndRiskNeedsAHighScore() throws Exception {
        // Only the digest of this file matters; the package name appears nowhere in the threat
        // data.
        File apk = write(new File(app().getFilesDir(), "renamed.apk"), "not really an apk".getBytes("UTF-8"));
        PackageInfo renamed = install("com.test.renamed", "Renamed Trojan");
        // Points the app's source at that file and installs the info again, so the package manager
        // returns the updated path.
        renamed.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(renamed);
        writeThreats("{\"threats\":[{\"name\":\"Android.Trojan.Fake\",\"md5\":\"" + AppScanner.md5(apk) + "\"}]}");
        install("com.test.spy", "Spy Torch", HIGH_PERMISSIONS);
        // Fourteen of the fifteen weighted permissions score 14 × 5 = 70. The assertion shows this
        // is not rated risky, while all fifteen (75) are.
        install("com.test.camera", "Camera", Arrays.copyOf(HIGH_PERMISSIONS, 14));

        scan();
        assertEquals("com.test.renamed", mVirus.get("Android.Trojan.Fake").getPackageName());
        assertEquals(Arrays.asList("com.test.spy"), Arrays.asList(mRisk.keySet().toArray()));
        assertEquals(VirusEntity.SecurityLevel.DANGER.name(), ScanManager.getInstance().getLastScanLevel());
    }

    @Test
    public void junkIsCachesAndLeftoversOfRemovedApps() throws Exception {
        // Junk counts the 100-byte cache of the installed app and the 20-byte folder of an
        // uninstalled one: 100 + 20 = 120. The installed app's 7000-byte files folder and the
        // 9000-byte download temp file are left out.
        install("com.test.kept", "Kept");
        write(external("Android/data/com.test.kept/cache/a.bin"), new byte[100]);
        write(external("Android/data/com.test.kept/files/save.dat"), new byte[7000]);
        write(external("Android/data/com.test.gone/files/left.dat"), new byte[20]);
        write(external("Download/notes.tmp"), new byte[9000]);
        scan();
        assertEquals(120L, mJunk);
        // Only the installed app with a cache is listed as a junk app.
        assertEquals(Arrays.asList("com.test.kept"), ScanManager.getInstance().getJunkApps());
        // Junk with no threats or risks rates the device OPTIMIZABLE.
        assertEquals(VirusEntity.SecurityLevel.OPTIMIZABLE.name(), ScanManager.getInstance().getLastScanLevel());
    }

    @Test
    public void anUninstalledAppLeavesTheResultOnReturn() throws Exception {
        install("com.test.spy", "Spy Torch", HIGH_PERMISSIONS);
        install("com.test.other", "Other Spy", HIGH_PERMISSIONS);
        scan();
        // Built without an intent, so the screen shows the findings ScanManager kept from scan().
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        ScanResultActivity result = controller.get();
        frame();
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Spy Torch") && shown.contains("Other Spy"));

        ((View) find(result.getWindow().getDecorView(), "Spy Torch").getParent()).findViewById(R.id.btn_item_action).performClick();
        Intent uninstall = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.spy", uninstall.getDataString());
        // Removes the package as if the user had confirmed, then takes the screen through leaving
        // and coming back, so it rebuilds its list on return.
        shadowOf(app().getPackageManager()).removePackage("com.test.spy");
        controller.pause().stop().restart().start().resume();
        frame();

        shown = texts(result.getWindow().getDecorView());
        assertFalse(shown, shown.contains("Spy Torch"));
        assertTrue(shown, shown.contains(result.getString(R.string.scan_result_risk_title, 1)));
        // One problem is left, the other risky app.
        assertEquals(1, ScanManager.getInstance().getProblemCount());
    }

    private void scan() throws Exception {
        // Reset first, because a value left from an earlier scan would end the wait at once.
        mJunk = -1;
        ScanManager.getInstance().startScan(new IProcessStateChange() {
            public void onProgress(float progress) {
            }

            public void onScanItem(String item) {
            }

            public void onScanUpdate() {
            }

            public void onSecurityLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
            }

            public void onStageChange(StageType stage) {
            }

            public void onVirusScanFinished(Map<String, AppInfo> virus, Map<String, AppInfo> risk, long startTime) {
                mVirus = virus;
                mRisk = risk;
            }

            public void onPrivacyScanFinished(int count) {
            }

            public void onJunkScanFinished(long size) {
                mJunk = size;
            }
        });
        // Fails after runUntil's twenty-second limit if no junk report arrives.
        runUntil(() -> mJunk >= 0);
    }
}
