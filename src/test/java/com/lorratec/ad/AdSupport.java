package com.lorratec.ad;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.R;

import org.robolectric.RuntimeEnvironment;

import app.core.AdCacheUtils;

/** Steps shared by the ad tests. */
class AdSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh stand-in network and an empty ad cache. */
    static void resetAds() {
        AdNetwork.getInstance().reset();
        for (Object key : AdCacheUtils.getSharedCache().keys().toArray()) {
            AdCacheUtils.getSharedCache().clearKey((String) key);
        }
    }

    /** The ad title shown under root, or null. */
    static String adTitle(View root) {
        TextView title = (TextView) root.findViewById(R.id.ad_title_text);
        return title == null ? null : title.getText().toString();
    }
}
