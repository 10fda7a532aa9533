/*
 * Describes a native ad layout by resource ids set through chained setters, and turns it into
 * views. inflate inflates the layout and returns a NativeViewHolder whose getters look up each
 * child by id in that root. getViewBinder hands a subset of the same ids to a MoPub ViewBinder.
 * Ids that are never set stay 0.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.ViewBinder;

/**
 * A view builder to inflate ad view.
 * You can use anything that implements {NativeViewFactory}
 */

public class NativeViewBuilder implements NativeViewFactory {

    /**
     * Used only to obtain the LayoutInflater in inflate.
     */
    private final Context context;
    private int layoutId;
    /**
     * Child ids within layoutId. The holder's getters resolve them against the inflated root, and
     * some are also passed to the ViewBinder.
     */
    private int titleId;
    private int textId;
    private int callToActionId;
    private int iconImageId;
    private int advertiserId;
    private int mainImageId;
    private int socialContextId;
    private int priceId;
    private int adChoicesContainerId;
    private int privacyIconId;
    private int privacyInformationIconId;
    /**
     * extraId1 to extraId5 back getExtraView1 to getExtraView5.
     */
    private int extraId1;
    private int extraId2;
    private int extraId3;
    private int extraId4;
    private int extraId5;

    public NativeViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Setters return this for chaining. Set layoutId before inflate, which inflates it directly.
     */
    public NativeViewBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NativeViewBuilder setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public NativeViewBuilder setTextId(int textId) {
        this.textId = textId;
        return this;
    }

    public NativeViewBuilder setCallToActionId(int callToActionId) {
        this.callToActionId = callToActionId;
        return this;
    }

    public NativeViewBuilder setIconImageId(int iconImageId) {
        this.iconImageId = iconImageId;
        return this;
    }

    /**
     * Used only by the holder; getViewBinder does not pass the advertiser id on.
     */
    public NativeViewBuilder setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
        return this;
    }

    public NativeViewBuilder setMainImageId(int mainImageId) {
        this.mainImageId = mainImageId;
        return this;
    }

    /**
     * Must name a ViewGroup, since getAdChoicesContainer casts the view it finds.
     */
    public NativeViewBuilder setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
        return this;
    }

    /**
     * Also becomes the ViewBinder's privacy icon whenever privacyInformationIconId is not greater
     * than 0.
     */
    public NativeViewBuilder setPrivacyIconId(int privacyIconId) {
        this.privacyIconId = privacyIconId;
        return this;
    }

    /**
     * Takes precedence over privacyIconId in getViewBinder when greater than 0. Leaving it at 0
     * with privacyIconId set makes the binder use privacyIconId.
     */
    public NativeViewBuilder setPrivacyInformationIconId(int privacyInformationIconId) {
        this.privacyInformationIconId = privacyInformationIconId;
        return this;
    }

    @Override
    public NativeViewHolder inflate(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so parent only supplies layout parameters and the caller must add
        // the root view itself.
        final View rootView = inflater.inflate(layoutId, parent, false);
        // The holder captures this root. Each getter runs a new findViewById and caches nothing.
        // Ids are read when the getter runs, so setter calls made after inflate change what it
        // finds.
        return new NativeViewHolder() {
            @Override
            public View getRootView() {
                return rootView;
            }

            @Override
            public View getTitleView() {
                return rootView.findViewById(titleId);
            }

            @Override
            public View getTextView() {
                return rootView.findViewById(textId);
            }

            @Override
            public View getCallToActionView() {
                return rootView.findViewById(callToActionId);
            }

            @Override
            public View getIconView() {
                return rootView.findViewById(iconImageId);
            }

            @Override
            public View getAdvertiserView() {
                return rootView.findViewById(advertiserId);
            }

            @Override
            public View getMainImageView() {
                return rootView.findViewById(mainImageId);
            }

            @Override
            public View getSocialContextView() {
                return rootView.findViewById(socialContextId);
            }

            @Override
            public View getPriceView() {
                return rootView.findViewById(priceId);
            }

            @Override
            public ViewGroup getAdChoicesContainer() {
                // The cast throws ClassCastException if the id names a view that is not a
                // ViewGroup.
                return (ViewGroup) rootView.findViewById(adChoicesContainerId);
            }

            @Override
            public View getPrivacyIconView() {
                return rootView.findViewById(privacyIconId);
            }

            @Override
            public View getExtraView1() {
                return rootView.findViewById(extraId1);
            }

            @Override
            public View getExtraView2() {
                return rootView.findViewById(extraId2);
            }

            @Override
            public View getExtraView3() {
                return rootView.findViewById(extraId3);
            }

            @Override
            public View getExtraView4() {
                return rootView.findViewById(extraId4);
            }

            @Override
            public View getExtraView5() {
                return rootView.findViewById(extraId5);
            }

            @Override
            public void setStarRating(Double rating) {
                // UnSupported
            }
        };
    }

    @Override
    public ViewBinder getViewBinder() {
        // Passes the layout, title, text, call to action, main image, icon and one privacy id. The
        // other ids are used only by the holder from inflate.
        return new ViewBinder
                .Builder(layoutId)
                .titleId(titleId)
                .textId(textId)
                .callToActionId(callToActionId)
                .mainImageId(mainImageId)
                .iconImageId(iconImageId)
                .privacyInformationIconImageId(this.privacyInformationIconId > 0 ? this.privacyInformationIconId : this.privacyIconId)
                .build();
    }
}
