/*
 * One shared instance keeps the switches and counts, so they carry over from test to test until
 * reset() is called. A request counts even when it gets no fill or no answer, and its callback
 * runs only once the main looper works off posted tasks. If the placeholder file cannot be
 * written, both image URLs are null. Impressions rise only through recordImpression, and
 * recordClick records nothing.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad network SDK that AdManager loads ads from. No network: each request is
 * answered on the main thread with a plain native ad whose texts come from the placement and
 * whose images are a grey placeholder file. It counts requests and impressions per
 * placement. setFill(false) answers "no fill"; setAnswering(false) leaves requests unanswered.
 */
public class AdNetwork {
    private static final AdNetwork sInstance = new AdNetwork();

    public interface Listener {
        void onAdLoaded(NativeAd ad);

        void onAdFailed(String reason);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> mRequests = new HashMap<>();
    private final Map<String, Integer> mImpressions = new HashMap<>();
    private boolean mFill = true;
    private boolean mAnswering = true;

    public static AdNetwork getInstance() {
        return sInstance;
    }

    public void setFill(boolean fill) {
        mFill = fill;
    }

    public void setAnswering(boolean answering) {
        mAnswering = answering;
    }

    public int getRequestCount(String placement) {
        return count(mRequests, placement);
    }

    public int getImpressionCount(String placement) {
        return count(mImpressions, placement);
    }

    /** Clears the counts and answers with fill again. */
    public void reset() {
        mRequests.clear();
        mImpressions.clear();
        mFill = true;
        mAnswering = true;
    }

    public void loadNative(Context context, String placement, final Listener listener) {
        add(mRequests, placement);
        if (!mAnswering) {
            return;
        }
        final NativeAd ad = mFill ? new NativeAd(placement, placeholder(context)) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdFailed("no fill");
                }
            }
        });
    }

    private static String placeholder(Context context) {
        File file = new File(context.getCacheDir(), "stand_in_ad.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF9E9E9E);
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    private static int count(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        return n == null ? 0 : n;
    }

    private static void add(Map<String, Integer> map, String key) {
        map.put(key, count(map, key) + 1);
    }

    public class NativeAd {
        private final String mPlacement;
        private final String mImage;

        NativeAd(String placement, String image) {
            mPlacement = placement;
            mImage = image;
        }

        public String getTitle() {
            return "Ad: " + mPlacement;
        }

        public String getText() {
            return "A stand-in ad for the " + mPlacement + " placement";
        }

        public String getCallToAction() {
            return "Open";
        }

        public String getIconImageUrl() {
            return mImage;
        }

        public String getMainImageUrl() {
            return mImage;
        }

        public void recordImpression() {
            add(mImpressions, mPlacement);
        }

        public void recordClick() {
        }
    }
}
