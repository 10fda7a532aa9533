package app.core;

import com.ixvidex.security.constant.Constant;

/**
 * Intent extra keys shared by the notification cleaner and the result page.
 */
public class ExtraKeys {
    /** Where a screen was opened from (an int); the app's one source key. */
    public static final String SOURCE_FROM = Constant.ProcessKey.ProcessTypeSource;
    /** Which cleaner a result page reports (an int; 1000 for the notification cleaner). */
    public static final String RESULT_TYPE = "result_type";
}
