/*
 * Opens three more screens and checks that each shows the ad of its own placement: the privacy
 * detail page, the notification clean page and the battery popup. The privacy and clean pages fill
 * their ads through work that hands back to the main thread, so the test polls with waitFor until
 * the expected title appears. To give the clean page something to list, the test installs a
 * package, enables the app's notification listener in secure settings and posts a notification to
 * the listener, then waits until the history holds it. The popup is shown on the application
 * context and read back from the latest dialog.
 */
package com.lorratec.ad;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.lorratec.lock.thirdLock.NotificationService;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.PrivacyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.core.BatteryPopup;
import app.core.IntentExtraKeys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void privacyDetailNotificationCleanAndPopupShowTheirAds() throws Exception {
        AdSupport.resetAds();
        // The detail page is opened for the app's own package, which is always installed on the
        // test device.
        Intent detail = new Intent().putExtra("pkgName", AdSupport.app().getPackageName());
        final Activity privacy = Robolectric.buildActivity(PrivacyDetailActivity.class, detail).setup().get();
        TestSteps.waitFor(() -> "Ad: privacy_details".equals(AdSupport.adTitle(privacy.findViewById(R.id.ad_layout))));

        // A notification is caught, so the clean page lists it under its ad header.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "com.chat";
        shadowOf(AdSupport.app().getPackageManager()).installPackage(chat);
        // Listing the service in enabled_notification_listeners is how Android records the
        // listener grant. The test starts the service itself, so onListenerConnected is called by
        // hand.
        Settings.Secure.putString(AdSupport.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AdSupport.app(), NotificationService.class).flattenToString());
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onListenerConnected();
        Notification n = new Notification.Builder(AdSupport.app(), "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Anna").setContentText("Hi").build();
        // addActiveNotification returns the new key. The loop then hands only the matching
        // StatusBarNotification to onNotificationPosted, as the system would when the notification
        // is posted.
        String key = shadowOf(service).addActiveNotification("com.chat", 1, n);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
        // The notification reaches the history off the main thread. Waiting for a non-empty
        // history means the clean page opens with a row under its ad header.
        TestSteps.waitFor(() -> !IntentExtraKeys.getHistoryBeans().isEmpty());
        final Activity clean = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        TestSteps.waitFor(() -> "Ad: noti_top".equals(AdSupport.adTitle(clean.getWindow().getDecorView())));

        new BatteryPopup(AdSupport.app(), "15%", new ArrayList<>()).show(AdSupport.app());
        // The popup binds its ad through posted work, so the looper must run before the dialog is
        // read.
        ShadowLooper.idleMainLooper();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Ad: noti_popup", AdSupport.adTitle(popup.findViewById(R.id.ad_layout)));
    }
}
