/*
 * Wraps one network native ad for a placement and binds it into inflated ad views. bindTo fills
 * the text and images, wires clicks and detach handling to the given request and records an
 * impression. The bound root view is kept so isShownIn can tell whether the ad already sits in a
 * container, until destroy drops it.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.nativeads.AdNetwork;

/**
 * A native ad from the network for one placement.
 */
public class AdItem implements RenderableAd {
    private final String mPlacement;
    private final AdNetwork.NativeAd mAd;
    private View mView;
    /** The request it was last loaded or shown for. */
    AdManager.AdRequest request;

    AdItem(String placement, AdNetwork.NativeAd ad) {
        mPlacement = placement;
        mAd = ad;
    }

    public String getPlacement() {
        return mPlacement;
    }

    @Override
    public int getType() {
        return TYPE_NATIVE;
    }

    boolean isShownIn(View container) {
        // False after destroy or before any bind, since mView is then null.
        return mView != null && mView.getParent() == container;
    }

    @Override
    public void bindTo(NativeViewHolder holder, final AdManager.AdRequest request) {
        setText(holder.getTitleView(), mAd.getTitle());
        setText(holder.getTextView(), mAd.getText());
        setText(holder.getCallToActionView(), mAd.getCallToAction());
        setImage(holder.getIconView(), mAd.getIconImageUrl());
        setImage(holder.getMainImageView(), mAd.getMainImageUrl());
        // One listener serves both the root and the call-to-action; with allowReload a click loads
        // a new ad through the same request, which renders into the same container and replaces
        // this view.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAd.recordClick();
                if (request.events != null) {
                    request.events.onClicked(AdItem.this);
                }
                if (request.allowReload) {
                    AdManager.getInstance(v.getContext()).loadAd(v.getContext(), request, null);
                }
            }
        };
        mView = holder.getRootView();
        mView.setOnClickListener(click);
        if (holder.getCallToActionView() != null) {
            holder.getCallToActionView().setOnClickListener(click);
        }
        // Added only when needed: a detach reports onDismissed and, with allowDestroy, drops the
        // view reference.
        if (request.events != null || request.allowDestroy) {
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (request.events != null) {
                        request.events.onDismissed(AdItem.this);
                    }
                    if (request.allowDestroy) {
                        destroy();
                    }
                }
            });
        }
        // Runs on every bind, so showing a cached ad again counts another impression.
        mAd.recordImpression();
    }

    /**
     * Views of another type, or null, are skipped, so a layout may leave these views out.
     */
    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setImage(View view, String url) {
        if (view instanceof ImageView) {
            ImageManager.getInstance().displayImage(url, (ImageView) view, null);
        }
    }

    @Override
    public void destroy() {
        mView = null;
    }
}
