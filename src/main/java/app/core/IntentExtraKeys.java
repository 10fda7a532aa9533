package app.core;

import com.obvivik.fast.cleaner.MyApp;

import org.nt.notifylib.NotificationCollector;
import org.nt.notifylib.data.HistoryBean;

import java.util.List;

/**
 * The notification cleaner's label extra and its captured notifications.
 */
public class IntentExtraKeys {
    public static final String LABEL = "notification_cleaner";

    /** The captured notifications, newest first (the list itself, so a screen may clear it). */
    public static List<HistoryBean> getHistoryBeans() {
        return NotificationCollector.getInstance(MyApp.getContext()).getHistoryBeans();
    }
}
