/*
 * Every load passes the same gate and path: canLoad rejects disabled placements with
 * ERROR_DISABLED, an autoLoad request takes a live cache entry when one exists, and otherwise the
 * network is asked for a native ad, which is wrapped as an AdItem, cached when autoLoad is set and
 * then delivered. Delivery renders into the request's container when it has one; otherwise it only
 * records the request on the AdItem so AdViewHelper can show it later. The config is fetched once
 * and kept, and the singleton and its cache are shared by all callers.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdNetwork;
import com.obvivik.fast.cleaner.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads by placement from the ad network, keeps them in the shared cache for their TTL and
 * shows them in containers. The switches come from the "ads" section of ConfigCenter's config.
 */
public class AdManager {
    private static final Logger LOG = LoggerFactory.getLogger("AdManager");
    /**
     * Error codes given to onFailed: 1 when the config turns off all ads or the placement, 2 when
     * the network reports no ad, with its reason as the message.
     */
    public static final int ERROR_DISABLED = 1;
    public static final int ERROR_NO_FILL = 2;

    private static AdManager sInstance;
    /**
     * Keyed by placement; it comes from AdCacheUtils, so other holders of the shared cache see the
     * same entries.
     */
    private final ExpiringQueue<String> mCache = AdCacheUtils.getSharedCache();
    private AdConfig mConfig;

    /**
     * The context is not used; this returns the same singleton as getInstance().
     */
    public static AdManager getInstance(Context context) {
        return getInstance();
    }

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public AdConfig getConfig() {
        // Read once from ConfigCenter and kept for the singleton's life; when ConfigCenter has
        // none the defaults apply: ads enabled, no blocked or disabled placements, 30 minutes
        // native TTL, 10 s timeout.
        if (mConfig == null) {
            mConfig = ConfigCenter.getInstance(MyApp.getContext()).getAdConfig();
            if (mConfig == null) {
                mConfig = new AdConfig();
            }
        }
        return mConfig;
    }

    /** Blocked placements are loaded but not shown. */
    public boolean isAdBlocked(String placement) {
        return getConfig().blocked.contains(placement);
    }

    public boolean canLoad(String placement) {
        // The global switch and the per-placement disabled list must both allow it; names match
        // exactly, as List.contains uses equals.
        return getConfig().enabled && !getConfig().disabled.contains(placement);
    }

    public boolean hasCache(String placement) {
        return mCache.size(placement) > 0;
    }

    /** Preloads an ad for the placement into the cache, to be shown with the layout. */
    public void loadAd(String placement, int layoutId, AdListener listener) {
        // No container, so a loaded ad is cached with this layout id in its AdOptions and delivery
        // only records the request on the AdItem.
        Context context = MyApp.getContext();
        loadAd(context, new AdRequest.Builder(context, placement)
                .setConfig(new AdRequest.Config(0, 0, layoutId)).setAutoLoad(true).build(), listener);
    }

    /** Loads an ad for the placement and shows it in the container with the layout. */
    public void loadAd(String placement, ViewGroup container, int layoutId, AdListener listener, boolean autoLoad) {
        // Without a container the application context is used and nothing is rendered; no Config
        // is set, so an ad cached from here gets layout id 0.
        Context context = container != null ? container.getContext() : MyApp.getContext();
        loadAd(context, new AdRequest.Builder(context, placement).setContainer(container)
                .setViewFactory(viewBuilder(context, layoutId)).setAutoLoad(autoLoad).build(), listener);
    }

    /** Loads and shows an ad of widthPx x heightPx, telling the listener of its events. */
    public void showAd(String placement, ViewGroup container, int layoutId, int widthPx, int heightPx,
                       final OnAdListener<AdItem> listener, boolean autoLoad) {
        // Unlike the overloads above, container must be non-null because its context is read
        // first; the size goes into a RenderConfig.Size with no layout id of its own.
        Context context = container.getContext();
        AdRequest request = new AdRequest.Builder(context, placement).setContainer(container)
                .setConfig(new RenderConfig.Size(widthPx, heightPx))
                .setViewFactory(viewBuilder(context, layoutId)).setAutoLoad(autoLoad).build();
        // Set after build because the builder has no setter for it; AdItem.bindTo then reports
        // clicks and dismissals to this listener.
        request.events = listener;
        // Adapts the untyped listener to the typed one; the casts hold for ads loaded here, which
        // the network path always wraps as AdItem, and the ad is null on both failure paths shown.
        loadAd(context, request, new AdListener<AdInfo>() {
            @Override
            public void onLoaded(AdInfo ad) {
                listener.onLoad((AdItem) ad);
            }

            @Override
            public void onFailed(AdInfo ad, int errorCode, String message, Object details) {
                listener.onFailed((AdItem) ad, errorCode, message, details);
            }
        });
    }

    /**
     * Loads an ad for the request. With autoLoad the placement's cached ad is used while it lives,
     * and a loaded ad is cached for its TTL. With a container the ad is rendered into it. A
     * network that does not answer within the config's timeout fails with code 3.
     */
    public void loadAd(final Context context, final AdRequest request, final AdListener listener) {
        final String placement = request.placement;
        // Checked before the cache, so a disabled placement fails even when a cached ad exists.
        if (!canLoad(placement)) {
            if (listener != null) {
                listener.onFailed(null, ERROR_DISABLED, "disabled", null);
            }
            return;
        }
        if (request.autoLoad) {
            ExpiringQueue.Entry entry = mCache.peek(placement);
            // A hit returns at once, with no network request and no timer.
            if (entry != null) {
                deliver(context, entry.ad, request, listener);
                return;
            }
        }
        final TimeoutCallback<AdInfo> callback = new TimeoutCallback<AdInfo>() {
            // Whichever of onLoaded or onFailed is called first wins; later calls only reach the
            // super methods and are otherwise ignored.
            private boolean mDone;

            @Override
            public void onLoaded(AdInfo ad) {
                super.onLoaded(ad);
                if (mDone) {
                    return;
                }
                mDone = true;
                if (request.autoLoad) {
                    // The cache entry keeps the request's layout id, or 0 without a Config, and
                    // lives for the TTL TtlHelper picks from the config and the ad's type.
                    int layoutId = request.config != null ? request.config.layoutId : 0;
                    mCache.add(placement, ad, new AdOptions(layoutId), TtlHelper.getTtl(getConfig(), ((Adable) ad).getType()));
                }
                deliver(context, ad, request, listener);
            }

            @Override
            public void onFailed(AdInfo ad, int errorCode, String message, Object details) {
                super.onFailed(ad, errorCode, message, details);
                if (mDone) {
                    return;
                }
                mDone = true;
                LOG.debug("load " + placement + " failed: " + message);
                if (listener != null) {
                    listener.onFailed(ad, errorCode, message, details);
                }
            }
        };
        // The timeout is given in ms: the default 10 s becomes 10000, and the L suffix keeps the
        // product in long arithmetic.
        callback.setTimeout(null, getConfig().timeoutSeconds * 1000L, callback, LOG);
        // Started before the network call so the timer covers the whole wait.
        callback.startTimer();
        // Both network outcomes go through the guarded callback; a success is wrapped as an AdItem
        // for this placement.
        AdNetwork.getInstance().loadNative(context, placement, new AdNetwork.Listener() {
            @Override
            public void onAdLoaded(AdNetwork.NativeAd ad) {
                callback.onLoaded(new AdItem(placement, ad));
            }

            @Override
            public void onAdFailed(String reason) {
                callback.onFailed(null, ERROR_NO_FILL, reason, null);
            }
        });
    }

    /**
     * Renders only when the request has a container; otherwise an AdItem just keeps the request
     * for a later show. The listener hears onLoaded either way, after any render.
     */
    private static void deliver(Context context, AdInfo ad, AdRequest request, AdListener listener) {
        if (request.container != null) {
            showAd(context, ad, request);
        } else if (ad instanceof AdItem) {
            ((AdItem) ad).request = request;
        }
        if (listener != null) {
            listener.onLoaded(ad);
        }
    }

    /** Shows a loaded ad in the request's container. */
    public static void showAd(Context context, AdInfo ad, AdRequest request) {
        // Stored before rendering so AdViewHelper later finds this request and its container.
        if (ad instanceof AdItem) {
            ((AdItem) ad).request = request;
        }
        if (ad instanceof RenderableAd) {
            render(context, (RenderableAd) ad, request);
        }
    }

    public static Adable toAdable(AdInfo ad) {
        return ad instanceof Adable ? (Adable) ad : null;
    }

    public static AdTemplate getTemplate(AdInfo ad) {
        return ad instanceof RenderableAd ? new AdTemplate((RenderableAd) ad) : null;
    }

    /** The render size of a full-screen template with the layout. */
    public static AdRequest.Config resolveConfig(Context context, int layoutId) {
        // The context is unused; MATCH_PARENT and WRAP_CONTENT are non-zero, so render applies
        // them as the root's width and height.
        return new AdRequest.Config(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutId);
    }

    public static void show(Activity activity, AdTemplate template, RenderConfig config, boolean autoLoad) {
        // Builds a request from the RenderConfig without a view factory, so render builds one from
        // the size's layout id; autoLoad only matters if this request later reaches loadAd.
        AdRequest request = new AdRequest.Builder(activity, config.placement).setContainer(config.container)
                .setConfig(config.size).setAutoLoad(autoLoad).build();
        showAd(activity, template.ad, request);
    }

    /**
     * Inflates the request's layout into its container (replacing what it held) and binds the ad.
     */
    public static void render(Context context, RenderableAd ad, AdRequest request) {
        ViewGroup container = request.container;
        // A request without a container has nowhere to show the ad, so nothing is bound and no
        // impression is recorded.
        if (container == null) {
            return;
        }
        NativeViewFactory factory = request.viewFactory != null ? request.viewFactory
                : viewBuilder(context, request.config != null ? request.config.layoutId : 0);
        NativeViewHolder holder = factory.inflate(container);
        View root = holder.getRootView();
        // Width 0 keeps the layout's own size; any other width sets both width and height, so
        // Size(300, 250) gives a 300 x 250 px root.
        if (request.config != null && request.config.width != 0) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = request.config.width;
            lp.height = request.config.height;
        }
        // Bound before being added; removeAllViews then detaches any earlier ad view, which fires
        // that ad's detach listener when it was attached to the window.
        ad.bindTo(holder, request);
        container.removeAllViews();
        container.addView(root);
        container.setVisibility(View.VISIBLE);
    }

    /** A view builder for ad layouts with the app's ad view ids. */
    public static NativeViewBuilder viewBuilder(Context context, int layoutId) {
        // Maps the app's ad view ids onto the holder's slots; AdItem.bindTo fills title, text,
        // call-to-action, icon and main image and skips any that are missing or of another view
        // type.
        return new NativeViewBuilder(context)
                .setLayoutId(layoutId)
                .setIconImageId(R.id.ad_icon_view)
                .setTitleId(R.id.ad_title_text)
                .setTextId(R.id.ad_body_text)
                .setCallToActionId(R.id.ad_call_to_action_text)
                .setMainImageId(R.id.ad_image_view)
                .setAdChoicesContainerId(R.id.ad_choices_panel)
                .setPrivacyIconId(R.id.ad_privacy_view);
    }

    /** The "ads" section of the config. */
    public static class AdConfig {
        public boolean enabled = true;
        public List<String> blocked = new ArrayList<>();
        public List<String> disabled = new ArrayList<>();
        public long nativeTtlMinutes = 30;
        public long timeoutSeconds = 10;
    }

    public static class AdRequest {
        final String placement;
        final ViewGroup container;
        final Config config;
        final NativeViewFactory viewFactory;
        final boolean autoLoad;
        final boolean allowDestroy;
        final boolean allowReload;
        /**
         * Not final and not set by the builder; only the OnAdListener overload of showAd assigns
         * it.
         */
        OnAdListener<AdItem> events;

        AdRequest(Builder b) {
            placement = b.placement;
            container = b.container;
            config = b.config;
            viewFactory = b.viewFactory;
            autoLoad = b.autoLoad;
            allowDestroy = b.allowDestroy;
            allowReload = b.allowReload;
        }

        /** Size in px (0: as the layout says) and the layout of a rendered ad. */
        public static class Config {
            public final int width;
            public final int height;
            public final int layoutId;

            public Config(int width, int height, int layoutId) {
                this.width = width;
                this.height = height;
                this.layoutId = layoutId;
            }
        }

        public static class Builder {
            private final String placement;
            private ViewGroup container;
            private Config config;
            private NativeViewFactory viewFactory;
            private boolean autoLoad;
            private boolean allowDestroy;
            private boolean allowReload;

            /**
             * The context is not kept; only the placement is.
             */
            public Builder(Context context, String placement) {
                this.placement = placement;
            }

            public Builder setContainer(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder setConfig(Config config) {
                this.config = config;
                return this;
            }

            public Builder setViewFactory(NativeViewFactory viewFactory) {
                this.viewFactory = viewFactory;
                return this;
            }

            /** Use and fill the placement's cache. */
            public Builder setAutoLoad(boolean autoLoad) {
                this.autoLoad = autoLoad;
                return this;
            }

            /** The ad is destroyed when its view leaves the window. */
            public Builder setAllowDestroy(boolean allow) {
                allowDestroy = allow;
                return this;
            }

            /** The network's native ads have no skip or close control: nothing to allow. */
            public Builder setAllowSkip(boolean allow) {
                return this;
            }

            public Builder setAllowClose(boolean allow) {
                return this;
            }

            /** A click loads a new ad into the container. */
            public Builder setAllowReload(boolean allow) {
                allowReload = allow;
                return this;
            }

            public AdRequest build() {
                return new AdRequest(this);
            }
        }
    }

    public static class RenderConfig {
        final String placement;
        final ViewGroup container;
        final AdRequest.Config size;

        RenderConfig(Builder b) {
            placement = b.placement;
            container = b.container;
            size = b.size;
        }

        /** A render size in px, no layout of its own. */
        public static class Size extends AdRequest.Config {
            /**
             * layoutId is 0, so a Size only carries the px dimensions that render applies.
             */
            public Size(int width, int height) {
                super(width, height, 0);
            }
        }

        public static class Builder {
            private final String placement;
            private ViewGroup container;
            private AdRequest.Config size;

            public Builder(Context context, String placement) {
                this.placement = placement;
            }

            public Builder container(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder size(AdRequest.Config size) {
                this.size = size;
                return this;
            }

            public RenderConfig build() {
                return new RenderConfig(this);
            }
        }
    }
}
