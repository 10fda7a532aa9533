/*
 * Shows the connected Wi-Fi network's name, its security type and a verdict on that security. The
 * security type comes from the capabilities string of the scan result whose BSSID matches the
 * connection. check runs once in onCreate and again after any permission result, because scan
 * results can be empty before coarse location is granted. With no matching scan result the type is
 * reported as unknown.
 */
package com.obvivik.fast.cleaner.act.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant.WiFiConstants;
import com.ixvidex.security.constant.Constant.WiFiConstants.PskType;
import com.ixvidex.security.constant.Constant.WiFiConstants.WifiType;
import com.obvivik.fast.cleaner.R;

/**
 * Checks the connected Wi-Fi: its name, its security type (read from the matching scan result's
 * capabilities) and a verdict. The scan results need the location permission, asked once here.
 */
public class AllCheckActivity extends AppCompatActivity {
    /**
     * Name, security label and verdict. check() writes all three each time it runs.
     */
    private TextView mSsid, mSecurity, mVerdict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_check);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSsid = (TextView) findViewById(R.id.tv_ssid);
        mSecurity = (TextView) findViewById(R.id.tv_security);
        mVerdict = (TextView) findViewById(R.id.tv_verdict);
        // The request does not block, so check still runs at once and may find no scan results.
        // The second run comes from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any permission result runs check again.
        check();
    }

    private void check() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Wi-Fi off, no connection info, or an invalid network id all count as not connected, and
        // the other two fields are cleared.
        if (!wm.isWifiEnabled() || info == null || info.getNetworkId() == WiFiConstants.INVALID_NETWORK_ID) {
            mSsid.setText(R.string.wifi_not_connected);
            mSecurity.setText("");
            mVerdict.setText("");
            return;
        }
        // Android returns a quoted SSID such as "\"Home\"", and stripping the quotes leaves Home.
        mSsid.setText(info.getSSID().replace("\"", ""));
        String caps = null;
        // The loop does not stop at the first hit, so the last scan result with the same BSSID
        // wins. BSSIDs are compared ignoring case.
        for (ScanResult result : wm.getScanResults()) {
            if (result.BSSID != null && result.BSSID.equalsIgnoreCase(info.getBSSID())) {
                caps = result.capabilities;
            }
        }
        int security = caps == null ? WiFiConstants.SECURITY_NONE : getSecurity(caps);
        // No matching scan result means UNKNOWN. A match with no WEP, PSK, SAE or EAP marker means
        // an open network. Anything else counts as password-protected.
        WifiType type = caps == null ? WifiType.UNKNOWN
                : security == WiFiConstants.SECURITY_NONE ? WifiType.OPEN_WIFI : WifiType.CONNECTED_PASSWORD_WIFI;
        String label;
        int verdict;
        if (type == WifiType.UNKNOWN) {
            label = getString(R.string.wifi_security_unknown);
            verdict = R.string.wifi_verdict_unknown;
        } else if (type == WifiType.OPEN_WIFI) {
            label = getString(R.string.wifi_security_open);
            verdict = R.string.wifi_verdict_open;
        } else if (security == WiFiConstants.SECURITY_WEP) {
            label = "WEP";
            verdict = R.string.wifi_verdict_weak;
        } else if (security == WiFiConstants.SECURITY_EAP) {
            label = "EAP";
            verdict = R.string.wifi_verdict_safe;
        } else {
            // This branch handles PSK/SAE networks. A string with only SAE gives UNKNOWN, which is
            // labelled WPA3, and WPA_WPA2 is shown as "WPA/WPA2".
            PskType psk = getPskType(caps);
            label = psk == PskType.UNKNOWN ? "WPA3" : psk.name().replace('_', '/');
            // Only plain WPA counts as weak, while WPA2, mixed mode and WPA3 count as safe.
            verdict = psk == PskType.WPA ? R.string.wifi_verdict_weak : R.string.wifi_verdict_safe;
        }
        mSecurity.setText(getString(R.string.wifi_security, label));
        mVerdict.setText(verdict);
    }

    /**
     * The checks run in order and the first match wins. "[WPA2-PSK-CCMP][ESS]" gives PSK,
     * "[WPA2-EAP-CCMP]" gives EAP, and "[ESS]" gives none.
     */
    static int getSecurity(String caps) {
        if (caps.contains("WEP")) {
            return WiFiConstants.SECURITY_WEP;
        } else if (caps.contains("PSK") || caps.contains("SAE")) {
            return WiFiConstants.SECURITY_PSK;
        } else if (caps.contains("EAP")) {
            return WiFiConstants.SECURITY_EAP;
        }
        return WiFiConstants.SECURITY_NONE;
    }

    static PskType getPskType(String caps) {
        // "WPA2-PSK" does not contain "WPA-PSK", so the two flags are independent. A mixed network
        // lists both and gets WPA_WPA2.
        boolean wpa2 = caps.contains("WPA2-PSK"), wpa = caps.contains("WPA-PSK");
        return wpa2 && wpa ? PskType.WPA_WPA2 : wpa2 ? PskType.WPA2 : wpa ? PskType.WPA : PskType.UNKNOWN;
    }
}
