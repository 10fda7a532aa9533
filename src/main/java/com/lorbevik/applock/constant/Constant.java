/*
 * Intent extra keys, the intruder photo folder name and static flags that screens read and write.
 * The flags live only in memory, so they reset whenever the process restarts.
 */
package com.lorbevik.applock.constant;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Constant {
    public static final String EXTRA_SOURCE_FROM = "extra_source_from";
    public static final String EXTRA_FROM_MSG_SETTING = "extra_from_msg_setting";
    /** AppLockerActivity opened with extraKey = extraValue shows the intruder photos. */
    public static final String extraKey = "extra_open_page";
    public static final String extraValue = "ALBUM";
    /** Folder (under the files folder) of the intruder photos. */
    public static final String INTRUDER_DIR = "intruder";

    public static boolean appNeedVerify = false;
    public static boolean lockerNeedVerify = false;
    public static boolean isRequestingPermission = false;

    /**
     * This is a single shared instance, so any change made to it is seen by every view that holds
     * this reference.
     */
    public static final ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public enum SET_PWD_FROM {FROME_NORAML, FROM_OUT_RESET}
}
