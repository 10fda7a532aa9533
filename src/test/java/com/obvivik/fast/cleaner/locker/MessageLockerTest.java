/*
 * Robolectric tests cover the message locker: the first launch from the drawer through the
 * recommendation screen and the request for notification access; the notification listener keeping
 * only the messages of locked apps; the settings screen saving its switches and moving apps
 * between groups; the password pad on return; and the filter dialog. setUp clears the lock flags
 * and installs WhatsApp and Notes as launchable apps. guideDone sets the preferences and the
 * locked list to the state the recommendation leaves, with WhatsApp locked. post builds a
 * notification with a content intent and hands it straight to
 * NotificationService.onNotificationPosted, which is how messages reach the locker's list in these
 * tests.
 */
package com.obvivik.fast.cleaner.locker;

import static com.obvivik.fast.cleaner.locker.LockSupport.click;
import static com.obvivik.fast.cleaner.locker.LockSupport.enterPassword;
import static com.obvivik.fast.cleaner.locker.LockSupport.findText;
import static com.obvivik.fast.cleaner.locker.LockSupport.idle;
import static com.obvivik.fast.cleaner.locker.LockSupport.installApp;
import static com.obvivik.fast.cleaner.locker.LockSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorratec.lock.thirdLock.NotiFilterDialog;
import com.lorratec.lock.thirdLock.NotificationService;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.locker.act.MessageLockActivity;
import com.obvivik.fast.cleaner.locker.act.MsgLockerRecommendActivity;
import com.obvivik.fast.cleaner.locker.act.MsgSettingActivity;
import com.obvivik.fast.cleaner.locker.act.SetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.core.AppInfoManager;
import app.core.NotiFilterStore;
import app.core.PermissionChecker;
import app.core.LeaveDialog;
import app.core.TipsDialog;

/** The message locker. */
@RunWith(RobolectricTestRunner.class)
public class MessageLockerTest {
    /**
     * The recommendation preselects this package and leaves Notes off, as the first test checks.
     */
    private static final String CHAT = "com.whatsapp";
    private static final String NOTES = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LockSupport.reset();
        installApp(CHAT, "WhatsApp");
        installApp(NOTES, "Notes");
    }

    /** The locker set up by its recommendation: WhatsApp's messages locked. */
    private void guideDone() {
        // The lock is turned on and the guide is marked done, so the locker opens straight to its
        // list.
        PreferenceManager.getInstance().setMsgLockEnabled(true);
        PreferenceManager.getInstance().setMsgLockGuideDone(true);
        // The saved list holds only WhatsApp, so Notes' notifications are the ones the locker must
        // drop.
        AppInfoManager.getInstance().saveLockedApps(Arrays.asList(AppInfoManager.getInstance().getAllApps().get(CHAT)));
    }

    private void post(NotificationService service, String pkg, String title, String text, String action) {
        // The content intent carries the given action, so tapping the message can be checked by
        // the action of the started activity.
        Notification n = new Notification.Builder(app).setContentTitle(title).setContentText(text)
                .setTicker(title + ": " + text).setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE)).build();
        // Every call posts with id 1 from this process's uid and user; a later post in the same
        // test uses id 2.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        idle();
    }

    @Test
    public void drawerFirstTimeRecommendsAndProtectOpensTheLocker() throws Exception {
        // Settings is installed as a launchable app, yet the recommendation must leave it out of
        // its list.
        installApp("com.android.settings", "Settings");
        Intent intent = LockSupport.fromDrawer(R.string.msg_lock_title);
        MessageLockActivity first = Robolectric.buildActivity(MessageLockActivity.class, intent).setup().get();
        // The first launch finishes at once and sends the user to the recommendation screen.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MsgLockerRecommendActivity.class.getName(), next.getComponent().getClassName());

        MsgLockerRecommendActivity recommend = Robolectric.buildActivity(MsgLockerRecommendActivity.class, next).setup().get();
        // The list loads while the progress view shows, so checks wait until it is gone.
        TestSteps.waitFor(() -> recommend.findViewById(R.id.progress_main).getVisibility() == View.GONE);
        RecyclerView list = recommend.findViewById(R.id.listviewApp);
        idle();
        assertTrue(((SwitchCompat) row(list, "WhatsApp").findViewById(R.id.app_switch)).isChecked());
        assertFalse(((SwitchCompat) row(list, "Notes").findViewById(R.id.app_switch)).isChecked());
        assertNull(findText(list, "Settings"));
        // The button label counts the preselected apps: "(1)" for WhatsApp alone.
        assertEquals(recommend.getString(R.string.recommend_button) + "(1)", recommend.tv_protect.getText().toString());
        // Back asks whether to leave; staying keeps the screen.
        recommend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens a leave dialog, and tapping its stay text closes the dialog while the screen
        // stays open.
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof LeaveDialog && leave.isShowing());
        click(leave.getWindow().getDecorView(), recommend.getString(R.string.locker_leave_stay));
        assertFalse(leave.isShowing() || recommend.isFinishing());

        // Without notification access, Protect asks for it; the locker opens with its tip once granted.
        recommend.findViewById(R.id.bt_button).performClick();
        // The request for access may start after the click returns, so the test waits for it.
        TestSteps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PermissionChecker.ACTION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The choice is saved before access is granted: the lock is on, and only WhatsApp is
        // locked.
        assertTrue(PreferenceManager.getInstance().isMsgLockEnabled());
        assertTrue(AppInfoManager.getInstance().isMsgLocked(CHAT));
        assertFalse(AppInfoManager.getInstance().isMsgLocked(NOTES));
        // Access is granted by writing NotificationService into the secure setting that lists
        // enabled notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // Half a second on the main looper is enough for the screen to notice the grant and open
        // the locker, which shows its tip dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MessageLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leftWithoutAccessTheRecommendationStopsWaitingForIt() throws Exception {
        ActivityController<MsgLockerRecommendActivity> recommend = Robolectric.buildActivity(MsgLockerRecommendActivity.class).setup();
        TestSteps.waitFor(() -> recommend.get().findViewById(R.id.progress_main).getVisibility() == View.GONE);
        recommend.get().findViewById(R.id.bt_button).performClick();
        TestSteps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Clears the settings request, so the final check only sees activities started after it.
        shadowOf(app).clearNextStartedActivities();
        // The screen is destroyed before access is granted, so the grant must not open the locker
        // any more.
        recommend.pause().stop().destroy();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // Twice the wait that was enough in the previous test, yet nothing may be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockedAppsNotificationIsKeptAndOpensItsIntent() {
        guideDone();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        post(service, CHAT, "Ann", "see you at 8", "com.whatsapp.OPEN_CHAT");
        post(service, NOTES, "Reminder", "buy milk", "com.example.notes.OPEN");
        // An installed package without a launcher entry is not locked either.
        PackageInfo sync = new PackageInfo();
        // This package has no launcher entry, so its notification is dropped like the one from
        // Notes.
        sync.packageName = "com.example.sync";
        shadowOf(app.getPackageManager()).installPackage(sync);
        post(service, "com.example.sync", "Synced", "3 files", "com.example.sync.OPEN");

        MessageLockActivity locker = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        idle();
        ListView list = locker.findViewById(R.id.msg_list);
        // Of the three posts, only WhatsApp's is kept.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(findText(list, "Reminder"));
        assertNotNull(findText(list, "Ann"));
        // Tapping the message starts its content intent, which is checked through its action.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.whatsapp.OPEN_CHAT", shadowOf(app).getNextStartedActivity().getAction());

        // A styled title and text are kept as their plain text.
        Notification n = new Notification.Builder(app).setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(Html.fromHtml("<b>Bob</b>")).setContentText(Html.fromHtml("<i>on my way</i>")).build();
        service.onNotificationPosted(new StatusBarNotification(CHAT, CHAT, 2, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        idle();
        // The open locker's list picks up the new message without being rebuilt.
        assertNotNull(findText(list, "Bob"));
        assertNotNull(findText(list, "on my way"));
    }

    private static String groupTitle(ExpandableListView list, int group) {
        // The group index is turned into a flat position, and the first visible position is
        // subtracted because getChildAt counts only the views on screen; for example, flat
        // position 3 with first visible 0 gives child 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return ((TextView) list.getChildAt(flat - list.getFirstVisiblePosition())).getText().toString();
    }

    @Test
    public void settingsKeepSwitchesMoveAppsAndAskPasswordOnExit() {
        guideDone();
        MessageLockActivity locker = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        idle();
        Menu menu = ((Toolbar) locker.findViewById(R.id.toolbar)).getMenu();
        // The first toolbar item opens the settings screen.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent open = shadowOf(locker).getNextStartedActivity();
        assertEquals(MsgSettingActivity.class.getName(), open.getComponent().getClassName());
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, open).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.hide_logo_switchCompat)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switchCompat)).setChecked(false);
        // A new instance shows the switches as they were left, so each change is saved as soon as
        // it is made.
        settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        idle();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.hide_logo_switchCompat)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switchCompat)).isChecked());
        // With the main switch off, its title shows the off text.
        assertEquals(settings.getString(R.string.switch_off), ((TextView) settings.findViewById(R.id.switch_title)).getText().toString());

        // WhatsApp leaves the lock, Notes joins it: each is under its group's title.
        ExpandableListView list = settings.findViewById(R.id.expandable_list_view);
        assertEquals(settings.getString(R.string.hide_app_tips), groupTitle(list, 0));
        // Each tap moves the app to the other group: WhatsApp leaves the lock and Notes joins it.
        click(list, "WhatsApp");
        click(list, "Notes");
        assertEquals(settings.getString(R.string.hide_app_tips), groupTitle(list, 0));
        assertEquals(settings.getString(R.string.allow_hide_app_tips), groupTitle(list, 1));
        // Comparing flat positions shows that Notes is now the first child of group 0 and WhatsApp
        // the first child of group 1.
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), list.getPositionForView(row(list, "Notes")));
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), list.getPositionForView(row(list, "WhatsApp")));

        // BACK asks once; adding the lock without a password sets one first.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Accepting the lock with no password set leads to SetPwdActivity, marked as coming from
        // the message settings.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent setPwd = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), setPwd.getComponent().getClassName());
        assertTrue(setPwd.getBooleanExtra(Constant.EXTRA_FROM_MSG_SETTING, false));
        // The second back finishes the screen without showing a new dialog, so the latest alert
        // dialog is still the first one.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());

        // With a password the locker switch asks it.
        PreferenceManager.getInstance().setPassword("1234");
        settings = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        SwitchCompat add = settings.findViewById(R.id.locker_switchCompat);
        // With a password, the tap leaves the switch off until the right password is entered on
        // the pad.
        add.performClick();
        assertFalse(add.isChecked());
        enterPassword(ShadowDialog.getLatestDialog(), "1234");
        assertTrue(add.isChecked());
        assertTrue(PreferenceManager.getInstance().isMsgLockerAdded());
    }

    @Test
    public void returningToTheLockerAsksItsPassword() {
        guideDone();
        PreferenceManager.getInstance().setPassword("1234");
        // With the locker marked as added, opening it shows the password pad.
        PreferenceManager.getInstance().setMsgLockerAdded(true);
        ActivityController<MessageLockActivity> controller = Robolectric.buildActivity(MessageLockActivity.class).setup();
        // Leaving while the pad shows and coming back keeps that one pad.
        controller.pause().stop().restart().start().resume();
        idle();
        enterPassword(ShadowDialog.getLatestDialog(), "1234");
        // The background cycle did not add a second pad, and the one pad was closed by the right
        // password.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // After an unlock, a second trip to the background brings the pad back.
        controller.pause().stop().restart().start().resume();
        idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());
        // A wrong password keeps the pad open, and only the right one closes it.
        enterPassword(pad, "4321");
        assertTrue(pad.isShowing());
        enterPassword(pad, "1234");
        assertFalse(pad.isShowing());
        assertFalse(controller.get().isFinishing());
    }

    private static int tick(RecyclerView grid, int position) {
        ImageView tick = grid.getChildAt(position).findViewById(R.id.ivTick);
        // The tick's state is read from the drawable resource the image was created from.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuFilterDialogTapTogglesTickAndStoreAndATickedAppIsNotKept() {
        guideDone();
        MessageLockActivity host = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        Menu menu = ((Toolbar) host.findViewById(R.id.toolbar)).getMenu();
        // The second toolbar item opens the filter dialog.
        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotiFilterDialog);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Two items, matching the two apps installed in setUp.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(NotiFilterStore.getInstance().isSelected(CHAT));
        assertEquals(R.drawable.tick_btn_notification_default, tick(grid, 0));

        // A tap adds WhatsApp to the filter store and shows the pressed tick; a second tap removes
        // it and restores the default tick.
        grid.getChildAt(0).performClick();
        idle();
        assertTrue(NotiFilterStore.getInstance().getPackages().contains(CHAT));
        assertEquals(R.drawable.tick_btn_notification_pressed, tick(grid, 0));
        grid.getChildAt(0).performClick();
        idle();
        assertFalse(NotiFilterStore.getInstance().getPackages().contains(CHAT));
        assertEquals(R.drawable.tick_btn_notification_default, tick(grid, 0));

        // A third tap leaves WhatsApp ticked, so its next notification is dropped even though the
        // app is locked.
        grid.getChildAt(0).performClick();
        idle();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        post(service, CHAT, "Ann", "see you at 8", "com.whatsapp.OPEN_CHAT");
        // The locked app's message is not kept, because the app is ticked in the filter.
        assertEquals(0, ((ListView) host.findViewById(R.id.msg_list)).getAdapter().getCount());
    }
}
