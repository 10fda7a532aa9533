/*
 * Launches a full-screen activity that renders one ad through AdManager, handing the ad object
 * over in memory rather than through the intent. start() files the ad in a static map under a new
 * session and puts the session, layout id and serialized close config into the intent. onCreate()
 * reads these back, removes the ad from the map and finishes at once if any piece is missing. When
 * the layout's image view supports image callbacks, it drives a blurred copy in a second view. The
 * skip/close panel is bound last.
 */
package com.lorratec.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorratec.util.view.AssociateImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.core.AdInfo;
import app.core.AdManager;
import app.core.AdTemplate;
import app.core.AdUtils;
import app.core.CloseConfig;
import app.core.ImageRequestBuilder;
import app.core.LoggerFactory;
import app.core.Logger;
import app.core.R;
import app.core.Serializer;

public class ShowAsActivity extends Activity {
	private final static Logger logger = LoggerFactory.getLogger(ShowAsActivity.class.getSimpleName());
	/**
	 * Holds ads between start() and onCreate(), keyed by session. Entries are weak, so an ad
	 * nothing else refers to can be collected first; onCreate() then gets null and finishes.
	 */
	private final static HashMap<String, WeakReference<AdInfo>> pendingAds = new HashMap<>();
	public static String start(Context context, AdInfo ad, int layoutId, CloseConfig closeConfig) {
		String session = AdUtils.generateSession();
		try {
			Intent intent = new Intent(context, ShowAsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("session", session);
		    intent.putExtra("layout_id", layoutId);
		    intent.putExtra("close_config", Serializer.serialize(closeConfig));
		    pendingAds.put(session, new WeakReference<>(ad));
		    context.startActivity(intent);
		} catch (Exception e) {
			logger.warn("start: ", e);
		}
		// The session is returned even when starting the activity threw, since the exception is
		// only logged.
		return session;
	}
	private static AdInfo takeAd(String session) {
	    WeakReference<AdInfo> ad = pendingAds.get(session);
	    // Removed on first read, so a recreated activity with the same intent finds no ad and
	    // finishes.
	    pendingAds.remove(session);
	    return ad == null ? null : ad.get();
    }
	public static String getSession(Intent intent) {
	    return (intent == null) ? null : intent.getStringExtra("session");
    }
	public static int getLayoutId(Intent intent) {
	    // 0 is also the result when the extra is missing, and onCreate() treats 0 as invalid.
	    return (intent == null) ? 0 : intent.getIntExtra("layout_id", 0);
    }
	public static CloseConfig getCloseConfig(Intent intent) {
	    return (intent == null) ? new CloseConfig() : Serializer.deserialize(intent.getByteArrayExtra("close_config"), CloseConfig.class);
    }

	private String session;
	private AdInfo ad;
	private int layoutId;
	private CloseConfig closeConfig;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("onCreate");
		Intent intent = getIntent();
		this.session = getSession(intent);
		this.ad = takeAd(this.session);
		this.layoutId = getLayoutId(intent);
		this.closeConfig = getCloseConfig(intent);
		// Falls back to a default if deserialization yields null, so the close panel is always
		// bound with an object.
		if (this.closeConfig == null) {
			this.closeConfig = new CloseConfig();
		}
		AdTemplate template = AdManager.getTemplate(this.ad);
		// Each value is needed below: the layout id sizes the render and the template is what
		// AdManager.show() draws.
		if (this.session == null || this.layoutId == 0 || this.ad == null || template == null) {
			logger.warn("onCreate fail session:" + this.session + " layoutId:" + this.layoutId + " ad:" + this.ad);
			finish();
			return;
		}
		setContentView(R.layout.ad_activity_show_as);
		ViewGroup container = (ViewGroup) findViewById(R.id.ad_container);
		AdManager.show(this, template, new AdManager.RenderConfig.Builder(this, "").container(container)
				.size(AdManager.resolveConfig(this, this.layoutId)).build(), false);
        final Context context = getApplicationContext();
		final ImageView imageView = (ImageView) findViewById(R.id.ad_image_view);
		final ImageView blurView = (ImageView) findViewById(R.id.ad_image_view_blur);
		if (imageView instanceof AssociateImageView && blurView != null) {
			((AssociateImageView) imageView).setImageCallback(new AssociateImageView.ImageCallback() {

				@Override
				public void onDrawableChanged(@Nullable Drawable drawable) {
					applyBlur();
				}

				@Override
				public void onResourceChanged(@DrawableRes int resId) {
					applyBlur();
				}

				// Re-reads the image view's current drawable on every change instead of using the
				// callback argument. Only bitmap-backed drawables are blurred; other types leave
				// the blurred view as it was.
				void applyBlur() {
					Drawable drawable = imageView.getDrawable();
					if (drawable instanceof BitmapDrawable) {
						ImageRequestBuilder.with(context).blur(16).radius(8).load(((BitmapDrawable) drawable).getBitmap()).into(blurView);
					}
				}
			});
		}
		AdUtils.bindCloseConfig(this, findViewById(R.id.ad_skip_close_panel), this.closeConfig);
	}
	@Override
	protected void onResume() {
		super.onResume();
		logger.debug("onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		logger.debug("onPause");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.debug("onDestroy");
	}
}
