package app.core;

/** Reports of the message locker's leave dialogs ("0" shown, "1" left, "2" stayed). */
public class LockerStatsLogger {
    public static void log(String value) {
        StatisticsReporter.report("msg_locker_leave " + value);
    }
}
