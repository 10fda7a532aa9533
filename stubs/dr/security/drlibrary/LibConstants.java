package dr.security.drlibrary;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside security library's constants: only the members this app reads.
 */
public class LibConstants {
    /** Minimum time between two battery optimisations. */
    public static final long BATTERY_CLEAN_INTERVAL = 3 * 60 * 1000L;

    /** Layout params of the content below the status-bar spacer. */
    public static final ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /** Paths. */
    public static class Paths {
        /** Folder of the share image under the app's external files folder. */
        public static String SHARE_FOLDER = "/share/";
    }
}
