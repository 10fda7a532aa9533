/*
 * Robolectric tests that drive the notification cleaner through its screens and its listener
 * service. setUp installs three packages and resets the shared ad network singleton, so each test
 * starts from the same apps and ad answers. Most tests call connect() to bind the service, then
 * feed it notifications through post(). They then check three things: whether each notification is
 * still active (inBar), what IntentExtraKeys.getHistoryBeans() captured, and what HistoryDatabase
 * holds (stored(), awaited with waitFor). Screens are built with Robolectric activity controllers.
 * click() and idle() drain the main looper after every action, so work posted to it has run before
 * the next assertion.
 */
package org.nt.notifylib;

import static com.obvivik.fast.cleaner.TestSteps.waitFor;
import static com.obvivik.fast.cleaner.clean.CleanSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.lock.thirdLock.NotificationService;
import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.nt.notifylib.activity.NoticesSdkGuideAvtivity;
import org.nt.notifylib.activity.NoticesSdkSettingActivity;
import org.nt.notifylib.data.HistoryBean;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.ExtraKeys;
import app.core.HistoryDatabase;
import app.core.IntentExtraKeys;
import app.core.PermissionChecker;
import app.core.SettingStore;

/**
 * The notification cleaner as a user meets it: notifications posted to the listener service, the
 * drawer row, the guide, the clean page, its settings and an uninstall.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private Application app;
    /**
     * Set only by connect(), so it is null in tests that never call it; post, active and inBar all
     * need it.
     */
    private NotificationService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install("com.chat", "Chat", false);
        install("com.mail", "Mail", false);
        install("com.sys", "System UI", true);
        AdNetwork.getInstance().reset();
    }

    @Test
    public void drawerRowWithoutAccessGoesThroughGuideToCleanPage() {
        Activity home = TestSteps.home(new Intent().putExtra("first_launch", true)).get();
        // The drawer is opened through the menu button, as a user would, before its slide is ended
        // by hand below.
        click(home.findViewById(R.id.rl_menu));
        // The drawer slides in as frames are drawn, which Robolectric does not do: end the slide.
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.END, false);
        // Lets the opened drawer lay out its rows before drawerRow searches them by text.
        idle();
        click(drawerRow(home.findViewById(R.id.nav_view), app.getString(R.string.guide_activity_top_bar_text)));
        // getNextStartedActivity pops the oldest start not yet read, so the calls in this test
        // read the guide, the settings screen, the guide again and the clean page in that order.
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticesSdkGuideAvtivity.class.getName(), guideIntent.getComponent().getClassName());

        // Built from the exact intent the drawer row sent, so any extras it carries reach the
        // guide.
        ActivityController<NoticesSdkGuideAvtivity> guide =
                Robolectric.buildActivity(NoticesSdkGuideAvtivity.class, guideIntent).setup();
        click(guide.get().findViewById(R.id.guide_activity_access_permission));
        // Access is not granted yet, so the access button is expected to open the listener
        // settings screen.
        assertEquals(PermissionChecker.ACTION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        grantAccess();
        // idleFor advances the looper clock by 600 ms and runs tasks due in that window; the test
        // expects the guide to be relaunched within it once access is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticesSdkGuideAvtivity.class.getName(), back.getComponent().getClassName());
        // pause, newIntent and resume hand the relaunch intent to the existing guide instance
        // rather than creating a new one.
        guide.pause().newIntent(back).resume();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(NewNoticesSdkCleanAvtivity.class.getName(), clean.getComponent().getClassName());
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void interceptedNotificationsLeaveTheBarAndOpenFromTheList() throws Exception {
        connect();
        // The content intent carries its own action, so the start it triggers later can be
        // recognised by that action alone.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("com.chat.OPEN"), 0);
        StatusBarNotification chat = post("com.chat", 7, "Anna", "Lunch at one?", open);
        StatusBarNotification sys = post("com.sys", 8, "USB debugging", "Tap to turn off", null);
        // Only the chat notification is expected to be taken from the bar; the one from com.sys is
        // expected to stay.
        assertFalse(inBar(chat));
        assertTrue(inBar(sys));
        // The database write is awaited rather than assumed done after idle; exactly one row is
        // expected, the chat one.
        waitFor(() -> stored().size() == 1);

        Activity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.clean_activity_data_container);
        // One captured notification gives two items, with the row itself at position 1; position 0
        // holds another item.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Anna", text(row, R.id.show_title));
        assertEquals("Lunch at one?", text(row, R.id.show_context));
        // The row shows the post time as HH:mm in the default locale, so a post at 13:05 reads
        // "13:05".
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(chat.getPostTime())),
                text(row, R.id.show_data));
        assertNotNull(((ImageView) row.findViewById(R.id.show_icon)).getDrawable());

        // Tapping the row is expected to fire its content intent, drop the row (count 2 to 1) and
        // then delete it from the database.
        click(row.findViewById(R.id.clean_item_container));
        assertEquals("com.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> stored().isEmpty());
    }

    @Test
    public void cleanAnimatesEmptiesListAndDatabaseAndShowsTheCount() throws Exception {
        // With fill off, every ad load on the clean page is answered with a failure instead of an
        // ad.
        AdNetwork.getInstance().setFill(false);
        connect();
        post("com.chat", 1, "Anna", "Hi", null);
        post("com.mail", 2, "Invoice", "Due today", null);
        waitFor(() -> stored().size() == 2);

        Activity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        idle();
        click(page.findViewById(R.id.clean_activity_clean));
        // The animation view must be visible straight after the tap, before any looper time
        // passes.
        assertEquals(View.VISIBLE, page.findViewById(R.id.animation_vp).getVisibility());
        Intent result = null;
        // At most 100 rounds, each a real 20 ms sleep plus 100 ms of looper time, so up to 10 s of
        // looper time; the loop ends at the first started activity.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(app).getNextStartedActivity();
        }
        // If nothing was started, result is still null here and this line throws instead of
        // failing an assertion.
        assertEquals("com.obvivik.fast.cleaner.act.ResultSafetyActivity", result.getComponent().getClassName());
        // listSize is expected to match the two rows cleaned.
        assertEquals(2, result.getIntExtra("listSize", 0));
        assertEquals(1000, result.getIntExtra(ExtraKeys.RESULT_TYPE, 0));
        assertTrue(page.isFinishing());
        assertTrue(IntentExtraKeys.getHistoryBeans().isEmpty());
        waitFor(() -> stored().isEmpty());
    }

    @Test
    public void settingsToggleAppsAndSwitchWithConfirmAndKeepThemOverRestart() throws Exception {
        connect();
        post("com.mail", 2, "Invoice", "Due today", null);
        Activity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        idle();
        // The settings screen is then built from the intent this button started.
        click(page.findViewById(R.id.go_setting));
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(NoticesSdkSettingActivity.class, open).setup().get();
        // Three packages are installed in setUp, but the settings list is expected to show only
        // the two named Chat and Mail; every app starts checked.
        CheckBox chatBox = appBox(settings, "Chat");
        assertTrue(chatBox.isChecked());

        // Unchecking an app shows a toast with its own layout, and that app's next notification is
        // expected to stay in the bar.
        click(chatBox);
        assertFalse(chatBox.isChecked());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Notifications of Chat will be kept", text(toast.getView(), R.id.show_tips));
        assertTrue(inBar(post("com.chat", 3, "Anna", "Hi", null)));

        CheckBox main = settings.findViewById(R.id.setting_checkbox_toggle);
        // Tapping the main switch while it is on opens a confirm dialog; confirm_keep leaves the
        // cleaner on.
        click(main);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_keep));
        assertTrue(main.isChecked());
        assertTrue(SettingStore.isEnabled(app));
        click(main);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // confirm_disable closes the dialog, turns the cleaner off and shows the mask. A Mail
        // notification then stays in the bar even though Mail is still checked.
        click(confirm.findViewById(R.id.confirm_disable));
        assertFalse(confirm.isShowing());
        assertFalse(SettingStore.isEnabled(app));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mask_view).getVisibility());
        assertTrue(inBar(post("com.mail", 4, "Offer", "20% off", null)));

        // A fresh screen with no intent must read the saved state: switch off, Chat off, Mail on.
        Activity again = Robolectric.buildActivity(NoticesSdkSettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.setting_checkbox_toggle)).isChecked());
        assertFalse(appBox(again, "Chat").isChecked());
        assertTrue(appBox(again, "Mail").isChecked());
    }

    @Test
    public void adLoadedBeforeTheFirstResumeStaysInTheHeader() throws Exception {
        connect();
        post("com.chat", 1, "Anna", "Hi", null);
        ActivityController<NewNoticesSdkCleanAvtivity> page =
                Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).create();
        idle();
        page.start().resume().visible();
        idle();
        assertEquals("Ad: noti_top", text(page.get().getWindow().getDecorView(), R.id.ad_title_text));
        // Back from the settings screen.
        page.pause().stop().restart().start().resume();
        idle();
        // The header must still show the same ad after the stop and restart cycle.
        assertEquals("Ad: noti_top", text(page.get().getWindow().getDecorView(), R.id.ad_title_text));
    }

    @Test
    public void turningTheCleanerOnInTheSettingsTakesWhatIsAlreadyInTheBar() {
        // The cleaner is turned off before connecting, so the posted notification stays active.
        SettingStore.setEnabled(app, false);
        connect();
        StatusBarNotification chat = post("com.chat", 1, "Anna", "Hi", null);
        assertTrue(inBar(chat));

        Activity settings = Robolectric.buildActivity(NoticesSdkSettingActivity.class).setup().get();
        // From off, a single tap turns the cleaner on with no dialog, and the notification already
        // in the bar is expected to be taken.
        click(settings.findViewById(R.id.setting_checkbox_toggle));
        assertTrue(SettingStore.isEnabled(app));
        assertFalse(inBar(chat));
    }

    @Test
    public void aClosedSettingsScreenNoLongerTakesTheAppList() throws Exception {
        ActivityController<NoticesSdkSettingActivity> closed =
                Robolectric.buildActivity(NoticesSdkSettingActivity.class).setup();
        // appBox waits until this screen's list has loaded its two rows, so the list is full
        // before the screen is destroyed.
        appBox(closed.get(), "Chat");
        RecyclerView closedList = closed.get().findViewById(R.id.setting_items_container);
        closed.pause().stop().destroy();

        // A fourth package is installed after the destroy. The new screen must list three apps
        // while the destroyed one keeps its two, so a load made for the new screen may not reach
        // the old list.
        install("com.maps", "Maps", false);
        Activity open = Robolectric.buildActivity(NoticesSdkSettingActivity.class).setup().get();
        RecyclerView list = open.findViewById(R.id.setting_items_container);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(2, closedList.getAdapter().getItemCount());
    }

    @Test
    public void uninstallingAnAppDropsItsCapturedRows() throws Exception {
        connect();
        post("com.chat", 1, "Anna", "Hi", null);
        post("com.mail", 2, "Invoice", "Due today", null);
        waitFor(() -> stored().size() == 2);

        // The package is removed from the package manager before the broadcast, so receivers
        // already find it gone.
        shadowOf(app.getPackageManager()).deletePackage("com.chat");
        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.chat")));
        waitFor(() -> stored().size() == 1 && stored().get(0).packname.equals("com.mail"));
        Activity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.clean_activity_data_container);
        // As on any clean page, position 0 holds the extra item, so two items mean one remaining
        // row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Invoice", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.show_title));
    }

    @Test
    public void repostedNotificationReplacesItsRow() throws Exception {
        connect();
        // Same package and id give the same key, so the second post replaces the first and one
        // captured row with the newer text is expected.
        post("com.chat", 5, "Anna", "1 new message", null);
        post("com.chat", 5, "Anna", "2 new messages", null);
        List<HistoryBean> captured = IntentExtraKeys.getHistoryBeans();
        assertEquals(1, captured.size());
        assertEquals("2 new messages", captured.get(0).content);
        waitFor(() -> stored().size() == 1 && "2 new messages".equals(stored().get(0).content));
    }

    @Test
    public void ongoingNotificationStaysInTheBar() {
        connect();
        Notification music = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Playing").setOngoing(true).build();
        // addActiveNotification returns the key of the ongoing notification, and the service is
        // then told of it as if the system had posted it.
        String key = shadowOf(service).addActiveNotification("com.chat", 9, music);
        service.onNotificationPosted(active(key));
        idle();
        assertTrue(inBar(active(key)));
        // An ongoing notification must neither leave the bar nor be captured.
        assertTrue(IntentExtraKeys.getHistoryBeans().isEmpty());
    }

    @Test
    public void turningTheCleanerOnInTheGuideTakesWhatIsAlreadyInTheBar() {
        SettingStore.setEnabled(app, false);
        connect();
        StatusBarNotification chat = post("com.chat", 1, "Anna", "Hi", null);
        assertTrue(inBar(chat));

        Activity guide = Robolectric.buildActivity(NoticesSdkGuideAvtivity.class).setup().get();
        click(guide.findViewById(R.id.guide_activity_access_permission));
        assertFalse(inBar(chat));
        assertEquals(1, IntentExtraKeys.getHistoryBeans().size());
    }

    // --- steps -------------------------------------------------------------------------------

    private void grantAccess() {
        // The secure setting holds the flattened component name, in package/class form, and names
        // only this listener; any earlier value is replaced.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    /** Access granted and the listener bound, as the system does once the user allows it. */
    private void connect() {
        grantAccess();
        // setupService creates the service and calls onCreate. onListenerConnected follows, as the
        // system calls it after binding; a second connect() replaces the service in the field.
        service = Robolectric.setupService(NotificationService.class);
        service.onListenerConnected();
    }

    private StatusBarNotification post(String pkg, int id, String title, String text, PendingIntent intent) {
        // Every test notification uses channel "c" and the default app icon; a null intent leaves
        // it with no content intent.
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(intent).build();
        // The posted object is read back from the active list, so the object given to the service
        // is the one inBar will find.
        StatusBarNotification sbn = active(shadowOf(service).addActiveNotification(pkg, id, n));
        service.onNotificationPosted(sbn);
        // Main-looper work triggered by the post runs before the caller checks the bar or the
        // captured rows.
        idle();
        return sbn;
    }

    /**
     * Hands a system broadcast to the manifest receivers that match it, as the system does
     * (Robolectric's own delivery ignores the receivers' data schemes).
     */
    private void deliver(Intent intent) throws Exception {
        // Receivers are resolved against their manifest filters, including the package: data
        // scheme of the intent.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Fails when no receiver matches, so a test cannot pass with nothing delivered.
        assertFalse(receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Each matching receiver is created by reflection with its no-argument constructor and run
        // on the test thread; idle then runs any work they posted.
        idle();
    }

    private StatusBarNotification active(String key) {
        // Linear search of the service's active list by key; returns null when the key is not
        // there.
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return sbn;
            }
        }
        return null;
    }

    private boolean inBar(StatusBarNotification sbn) {
        // True while the key is still among the service's active notifications.
        return active(sbn.getKey()) != null;
    }

    private List<HistoryBean> stored() {
        // Reads all rows afresh on each call, so waitFor conditions see writes made after the
        // lambda was created.
        return HistoryDatabase.getInstance(app).getAll();
    }

    /** The intercept checkbox of the settings row showing the app's name. */
    private CheckBox appBox(Activity settings, String name) throws Exception {
        RecyclerView list = settings.findViewById(R.id.setting_items_container);
        // Waits for an adapter with two items and two laid-out children, because find only
        // searches views that exist. With any other number of listed apps this wait never
        // succeeds.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return find(list, name).findViewById(R.id.setting_item_check);
    }

    /** The drawer row with the given text, scrolled to as a user scrolls the drawer. */
    private static View drawerRow(View drawer, String text) {
        // The first RecyclerView under the drawer is the list scrolled here, but the text is
        // searched in the whole drawer.
        RecyclerView rows = findList(drawer);
        View row = find(drawer, text);
        // If the row is found without scrolling, the check row == null stops the loop before rows
        // is used. Otherwise each position is scrolled to and laid out in turn, and null is
        // returned if the text never shows.
        for (int i = 0; row == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            row = find(drawer, text);
        }
        return row;
    }

    private static RecyclerView findList(View view) {
        // Depth-first and pre-order: the view itself is checked first, and the first RecyclerView
        // met wins.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the main-looper tasks due now without moving the clock, so delayed tasks need
        // idleFor.
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        // performClick calls the listener at once; idle then runs what the listener posted.
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is the given one (its nearest clickable parent). */
    private static View find(View view, String text) {
        // INVISIBLE and GONE subtrees are both skipped, so hidden copies of a label never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs to the nearest ancestor that has a click listener, but never above a
            // RecyclerView item root; a label in a row with no listener gives the row's item view.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View
                    && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched depth-first in order, and the first match is returned.
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
