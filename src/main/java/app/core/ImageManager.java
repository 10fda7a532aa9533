package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread and shows it in an ImageView. File paths and file:// are
 * read directly, http(s) from the net, other URIs through the ContentResolver.
 */
public class ImageManager {
    private static final ImageManager sInstance = new ImageManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ImageManager getInstance() {
        return sInstance;
    }

    public void displayImage(final String uri, final ImageView view, final ImageLoadListener listener) {
        if (uri == null) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, view);
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onLoadComplete(uri, view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String uri, ImageView view) {
        try {
            if (uri.startsWith("/") || uri.startsWith("file://")) {
                return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
            }
            InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
                    : view.getContext().getContentResolver().openInputStream(Uri.parse(uri));
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
