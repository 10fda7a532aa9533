/*
 * Copies a bundled asset to a file path and returns FileUtil.copy's result. It returns false when
 * opening or closing the asset throws, and the asset stream is closed either way.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    public static boolean copyAsset(Context context, String asset, String dst) {
        try {
            InputStream in = context.getAssets().open(asset);
            try {
                return FileUtil.copy(in, new File(dst));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
