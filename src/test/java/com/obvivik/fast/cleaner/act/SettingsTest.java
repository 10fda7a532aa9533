/*
 * Tests the settings screen and the screens reached from it or from the drawer. Five switches are
 * each flipped once. After each flip the row's check state must match the matching settings
 * singleton, and a fresh instance must show the flipped states. Also tested: a fast-charge
 * broadcast that opens its own settings screen, the feedback screen sending typed text by email,
 * and the Wi-Fi check showing the connected network's security or that none is connected.
 */
package com.obvivik.fast.cleaner.act;

import static com.obvivik.fast.cleaner.act.PrivsetSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.wifi.*;
import android.view.View;
import android.widget.*;

import com.google.android.gms.swipe.SwipeSdk;
import com.ixvidex.security.activity.BatteryInfoSettingActvity;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.act.wifi.AllCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.Collections;

import app.core.CallEndSettings;
import app.core.ScanSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsTest {
    /**
     * Order matters: setting() maps each title by its index here.
     */
    private static final String[] SWITCHES = {"Auto clean", "Call end screen", "Fast charge", "Wi-Fi check", "Smart swipe"};

    private static boolean setting(String title) {
        ScanSettings s = ScanSettings.getInstance();
        // Indices 0 to 3 map to their own getters; any other title, "Smart swipe" included, falls
        // through to SwipeSdk.isEnable().
        return title.equals(SWITCHES[0]) ? s.isAutoCleanEnabled() : title.equals(SWITCHES[1]) ? CallEndSettings.getInstance().isCallEndEnabled()
                : title.equals(SWITCHES[2]) ? s.isFastChargeEnabled() : title.equals(SWITCHES[3]) ? s.isWifiCheckEnabled() : SwipeSdk.isEnable();
    }

    private static CompoundButton toggle(Activity screen, String title) {
        // Finds the switch in the row whose title matches; it fails with a NullPointerException if
        // no such row is shown.
        return (CompoundButton) row(screen, title).findViewById(R.id.cb_action);
    }

    @Test
    public void drawerSettingRowsFlipAndKeepTheirSettings() {
        Activity home = home();
        home.findViewById(R.id.rl_setting).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = start(SettingsActivity.class, open);
        // Each switch's starting state is saved so the restarted screen can be checked against its
        // negation.
        boolean[] before = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            before[i] = toggle(settings, SWITCHES[i]).isChecked();
            // The title is the assertion message, so a failure names the switch whose UI and
            // stored setting disagree.
            assertEquals(SWITCHES[i], before[i], setting(SWITCHES[i]));
            toggle(settings, SWITCHES[i]).performClick();
            assertEquals(SWITCHES[i], !before[i], setting(SWITCHES[i]));
        }
        // Temporary mode is read from the scan manager, not from setting(), so it is flipped and
        // checked separately and not re-checked after restart.
        boolean temp = ScanManager.getInstance().isTempToggleEnabled();
        row(settings, "Temporary mode").findViewById(R.id.cb_action).performClick();
        assertEquals(!temp, ScanManager.getInstance().isTempToggleEnabled());
        settings.finish();

        // A new instance must read the flipped values back from storage.
        SettingsActivity again = start(SettingsActivity.class, open);
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(SWITCHES[i], !before[i], toggle(again, SWITCHES[i]).isChecked());
        }
        // The privacy row opens the privacy switch screen.
        click(again.findViewById(R.id.container), "Privacy");
        assertEquals(PrivacySettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fastChargeBroadcastOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent at application level, so the started activity is recorded on the application's
        // shadow, not on an activity's.
        app.sendBroadcast(new Intent("com.google.android.gms.fc.action.GO_SETTINGS"));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryInfoSettingActvity.class.getName(), open.getComponent().getClassName());
        BatteryInfoSettingActvity screen = start(BatteryInfoSettingActvity.class, open);
        // The flip is checked against the same fast-charge value the main settings screen uses.
        boolean was = setting("Fast charge");
        toggle(screen, "Fast charge").performClick();
        assertEquals(!was, setting("Fast charge"));
    }

    @Test
    public void feedbackSendsTypedTextToEmailAndRefusesEmpty() {
        FeedbackActivity screen = start(FeedbackActivity.class, fromDrawer(R.string.menu_text_feedback));
        // With an empty text field, tapping send shows a toast and starts nothing.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et_feedback)).setText("The scan is slow");
        screen.findViewById(R.id.btn_send).performClick();
        // Typed text goes into EXTRA_TEXT of a SENDTO intent with a mailto URI.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("The scan is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The device is connected to the given network, which the last Wi-Fi scan saw with these capabilities. */
    private static WifiManager connect(String ssid, String capabilities) {
        // The same BSSID is set on the connection and on the scan result, which ties the connected
        // network to the capabilities listed in the scan.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.BSSID = "aa:bb:cc:dd:ee:ff";
        result.capabilities = capabilities;
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        return wifi;
    }

    @Test
    public void wifiShowsTheConnectedNetworksSecurityOrThatNoneIsConnected() {
        // A capability string with both WPA and WPA2 entries must show as "WPA/WPA2" and as
        // encrypted.
        WifiManager wifi = connect("Home", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]");
        View root = start(AllCheckActivity.class, fromDrawer(R.string.home_wifi_title)).getWindow().getDecorView();
        assertNotNull(findText(root, "Home"));
        assertNotNull(findText(root, "Security: WPA/WPA2"));
        assertNotNull(findText(root, "Safe: this network is encrypted"));

        // A blank WifiInfo replaces the connection, with no SSID set, so the screen must report
        // that none is connected.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        // Started directly with an empty intent, since the drawer path was already covered above.
        root = start(AllCheckActivity.class, new Intent()).getWindow().getDecorView();
        assertNotNull(findText(root, "Not connected to Wi-Fi"));
    }
}
