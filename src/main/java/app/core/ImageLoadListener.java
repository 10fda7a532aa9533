package app.core;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    void onLoadComplete(String imageUri, View view, Bitmap loadedImage);
}
