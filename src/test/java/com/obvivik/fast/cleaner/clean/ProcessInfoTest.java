/*
 * Opens the process monitor from the drawer and checks its CPU and memory gauges, its app rows in
 * falling CPU order, the stop button of an app's detail dialog, the rows after a process ends, and
 * that a launch from the notification with an empty CPU map shows no rows. The list is filled by
 * background work, so the test pumps the main looper while real time passes.
 */
package com.obvivik.fast.cleaner.clean;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.ixvidex.security.entity.ProcessInfoBean;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.view.adapter.NavigationAdapter;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;
import com.obvivik.fast.cleaner.act.CleanMainActivity;
import com.obvivik.fast.cleaner.act.ProcessInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.core.AppManager;

import static com.obvivik.fast.cleaner.clean.CleanSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process monitor, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProcessInfoTest {

    @Test
    public void monitorShowsTheGaugesAndTheAppsByCpuAndStopsAnApp() throws Exception {
        install("com.test.game", "Game");
        install("com.test.chat", "Chat");
        install("com.wifimaster.network.speedtest", "Speed");
        // Game holds this JVM's pid; this app and the Speed package are listed but must not appear
        // as rows.
        running("com.test.chat", 9002, "com.test.game", LIVE_PID, app().getPackageName(), 9001,
                "com.wifimaster.network.speedtest", 9003);
        CleanMainActivity home = TestSteps.home(new Intent()).get();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.list);
        NavigationAdapter rows = (NavigationAdapter) drawer.getAdapter();
        // The Monitor row is found by its item id, not by a fixed position.
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getItemId() == UIBean.NavigateItemType.Monitor) {
                drawer.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProcessInfoActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the monitor can be paused at the end.
        ActivityController<ProcessInfoActivity> controller = Robolectric.buildActivity(ProcessInfoActivity.class, open).setup();
        ProcessInfoActivity monitor = controller.get();
        ListView list = (ListView) monitor.findViewById(R.id.list_view);
        // Adapter counts include header views, so rows exist only past getHeaderViewsCount.
        runUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        idle(3000);
        assertTrue(text(monitor, R.id.cpu_text).matches("\\d+%"));
        assertEquals(AppManager.getInstance().getProgressPercent() + "%", text(monitor, R.id.mem_text));

        String names = "";
        // Each row's CPU may not exceed the previous one, starting from 100.
        int lastCpu = 100;
        int game = 0;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ProcessInfoBean row = (ProcessInfoBean) list.getAdapter().getItem(i);
            names += row.getAppName() + ";";
            assertTrue(row.getPecentCPU() <= lastCpu);
            lastCpu = row.getPecentCPU();
            // Keeps the adapter position of the Game row, headers included, for the click below.
            game = "Game".equals(row.getAppName()) ? i : game;
        }
        assertTrue(names, names.contains("Game;") && names.contains("Chat;") && !names.contains("Speed")
                && !names.contains(app().getString(R.string.app_name)));
        ProcessInfoBean bean = (ProcessInfoBean) list.getAdapter().getItem(game);
        // The click goes through the list with a freshly made row view, so its listener opens the
        // detail dialog.
        list.performItemClick(list.getAdapter().getView(game, null, list), game, game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String details = texts(dialog.getWindow().getDecorView());
        assertTrue(details, details.contains("Game\nVersion: 2.1\nCPU: " + bean.getPecentCPU() + "%\n"));
        dialog.findViewById(R.id.btn_stop).performClick();
        // Stop must stop Game's package.
        assertEquals("com.test.game", shadowOf(am()).getBackgroundPackage());
        // Chat stops meanwhile.
        running("com.test.game", LIVE_PID, app().getPackageName(), 9001, "com.wifimaster.network.speedtest", 9003);

        // Two refreshes (10 s apart) later, Chat is gone and the game's pid still counts once in its memory.
        long memory = bean.getMemorySize();
        // Runs real time and the looper clock side by side for 21 s, enough for two 10 s refreshes
        // by either clock.
        long end = System.currentTimeMillis() + 21000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(50);
        }
        names = "";
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ProcessInfoBean row = (ProcessInfoBean) list.getAdapter().getItem(i);
            names += row.getAppName() + ";";
            bean = "Game".equals(row.getAppName()) ? row : bean;
        }
        assertTrue(names, names.contains("Game;") && !names.contains("Chat;"));
        // Memory after the refreshes stays under twice the first reading, so the game's pid is not
        // added again on refresh.
        assertTrue(memory + " then " + bean.getMemorySize(), memory > 0 && bean.getMemorySize() < 2 * memory);
        controller.pause();

        ProcessInfoActivity fromNotification = Robolectric.buildActivity(ProcessInfoActivity.class, new Intent()
                .putExtra("NOTIFICATION_FLAG", "click_notification_cpu")
                .putExtra("cpu_map_flag", new HashMap<String, Integer>())).setup().get();
        // Gives the background load real time, then 3 s of looper time.
        Thread.sleep(500);
        idle(3000);
        ListView still = (ListView) fromNotification.findViewById(R.id.list_view);
        // Only header views remain: the empty CPU map yields no rows.
        assertEquals(still.getHeaderViewsCount(), still.getAdapter().getCount());
        assertEquals("", text(fromNotification, R.id.cpu_text));
    }
}
