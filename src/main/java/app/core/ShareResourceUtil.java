package app.core;

import android.content.Context;

import java.io.File;

/**
 * Where a share resource given to the app after install would lie (the app's files folder).
 */
public class ShareResourceUtil {

    public static String getSourcePath(Context context, String filename) {
        return new File(context.getFilesDir(), filename).getPath();
    }
}
