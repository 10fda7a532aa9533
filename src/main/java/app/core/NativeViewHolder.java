package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view holder giving access to the views of an inflated native ad layout.
 */

public interface NativeViewHolder {

    /**
     * The parts of one inflated native ad layout. In NativeViewBuilder each getter looks its view
     * up by id and returns null when the layout lacks it.
     */
    View getRootView();

    View getTitleView();

    View getTextView();

    View getCallToActionView();

    View getIconView();

    View getPriceView();

    View getAdvertiserView();

    View getPrivacyIconView();

    View getMainImageView();

    /**
     * The shown implementation ignores this.
     */
    void setStarRating(Double rating);

    View getSocialContextView();

    ViewGroup getAdChoicesContainer();

    View getExtraView1();

    View getExtraView2();

    View getExtraView3();

    View getExtraView4();

    View getExtraView5();

}
