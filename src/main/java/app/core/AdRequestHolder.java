/*
 * Loads one ad into an inflated container for an ad unit, preferring an unexpired ad already
 * queued in the cache under the unit id. On a miss, an AdManager load starts. A group result is
 * queued in full with a configured TTL, and then one ad is polled and rendered. A single result is
 * only stored. The holder keeps the current ad in ad and destroys the previous one when replacing
 * it.
 */
package app.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class AdRequestHolder {

    public final String adUnitId;
    public final ViewGroup container;
    public final AdManager.AdRequest.Config requestConfig;
    /**
     * Null until an ad is stored; load does nothing while it is set.
     */
    public AdInfo ad;
    public final NativeViewFactory viewFactory;
    public final ExpiringQueue<String> cache;

    public AdRequestHolder(String adUnitId, ViewGroup container, AdManager.AdRequest.Config requestConfig, NativeViewFactory viewFactory, ExpiringQueue<String> cache) {
        this.adUnitId = adUnitId;
        this.container = container;
        this.requestConfig = requestConfig;
        this.viewFactory = viewFactory;
        this.cache = cache;
    }

    private void setAd(AdInfo ad) {
        // Only LoadedAd and RenderableAd values are destroyed on replacement; other AdInfo types
        // are simply overwritten.
        if (this.ad instanceof LoadedAd || this.ad instanceof RenderableAd) {
            this.ad.destroy();
        }
        this.ad = ad;
    }

    /**
     * Renders before storing, so the old ad is destroyed only after the new one is shown; a null
     * ad changes nothing.
     */
    private void renderAd(Context context, RenderableAd ad, final AdManager.AdRequest adableRequest) {
        if (ad != null) {
            AdManager.render(context, ad, adableRequest);
            setAd(ad);
        }
    }

    public void load(final Context context) {
        if (ad == null) {
            // load an ad
            final AdManager.AdRequest adableRequest = new AdManager.AdRequest.Builder(context, adUnitId)
                    .setContainer(container)
                    .setConfig(requestConfig)
                    .setViewFactory(viewFactory)
                    .setAutoLoad(false)
                    .build();
            final RenderableAd adInfo;
            ExpiringQueue.Entry adEntry = cache != null ? cache.poll(adUnitId) : null;
            // Entries cached under adUnitId must be RenderableAd, or this cast throws
            // ClassCastException.
            adInfo = adEntry != null ? (RenderableAd) adEntry.ad : null;
            if (adInfo != null) {
                renderAd(context, adInfo, adableRequest);
            } else {
                AdManager.getInstance(context).loadAd(context, adableRequest, new AdListener() {
                    @Override
                    public void onLoaded(Object ad) {
                        handleLoaded((AdInfo) ad);
                    }

                    public void handleLoaded(AdInfo adInfo) {
                        // Ad Loaded
                        final Adable adable = AdManager.toAdable(adInfo);
                        // A single ad is stored but never passed to renderAd.
                        if (!(adable instanceof AdableGroup)) {
                            // single
                            setAd(adable);
                        } else {
                            // group
                            final List<RenderableAd> adables = ((AdableGroup) adable).getAds();
                            // Every ad in the group is queued with null options and the TTL for
                            // the group's type, so the ads not rendered now stay available to
                            // later polls of this unit id.
                            if (cache != null) {
                                // put all ads into cache
                                cache.addAll(adUnitId, adables, null,
                                        TtlHelper.getTtl(AdManager.getInstance(context).getConfig(), adable.getType()));
                            }
                            // poll cache and render the first one
                            ExpiringQueue.Entry adEntry = cache != null ? cache.poll(adUnitId) : null;
                            // Falls back to the group's first ad when there is no cache or the
                            // poll returns nothing. With neither, renderAd receives null and
                            // nothing changes.
                            RenderableAd nextAd = (adEntry != null) ? (RenderableAd) adEntry.ad : (adables != null && adables.size() > 0) ? adables.get(0) : null;
                            renderAd(context, nextAd, adableRequest);
                        }
                    }
                });
            }
        }
    }

    /**
     * Inflates the layout without attaching it to root, so root only supplies layout parameters
     * and the caller decides where the container goes.
     */
    public static AdRequestHolder create(String adUnitId, LayoutInflater layoutInflater,
                                         ViewGroup root, @LayoutRes int adViewLayoutId,
                                         AdManager.AdRequest.Config requestConfig,
                                         NativeViewFactory viewFactory,
                                         ExpiringQueue<String> ttlQueue) {
        ViewGroup container = (ViewGroup) layoutInflater.inflate(adViewLayoutId, root, false);
        return new AdRequestHolder(adUnitId, container, requestConfig, viewFactory, ttlQueue);
    }

}
