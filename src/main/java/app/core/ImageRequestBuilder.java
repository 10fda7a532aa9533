package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Makes a blurred copy of a bitmap: scaled down by the blur factor, then box-blurred with the
 * radius.
 */
public class ImageRequestBuilder {
    private int mSampling = 1;
    private int mRadius;
    private Bitmap mSource;

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder();
    }

    public ImageRequestBuilder blur(int sampling) {
        mSampling = Math.max(1, sampling);
        return this;
    }

    public ImageRequestBuilder radius(int radius) {
        mRadius = radius;
        return this;
    }

    public ImageRequestBuilder load(Bitmap bitmap) {
        mSource = bitmap;
        return this;
    }

    public void into(ImageView view) {
        if (mSource == null) {
            return;
        }
        int w = Math.max(1, mSource.getWidth() / mSampling);
        int h = Math.max(1, mSource.getHeight() / mSampling);
        Bitmap small = Bitmap.createScaledBitmap(mSource, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, mRadius, true);
        boxBlur(px, w, h, mRadius, false);
        small.setPixels(px, 0, w, 0, 0, w, h);
        view.setImageBitmap(small);
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, each channel averaged over
     * 2*radius+1 pixels clamped to the edges.
     */
    private static void boxBlur(int[] px, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                px[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
