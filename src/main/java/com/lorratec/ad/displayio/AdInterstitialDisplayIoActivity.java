/*
 * Shows a full-screen interstitial for one image ad and reports its life to the app through
 * broadcasts limited to this package. start() and every report go through buildBroadcastIntent(),
 * so the launch and each broadcast carry the same serialized ad info and session. addActions()
 * gives a receiver the three actions sent. onCreate() finishes at once without an image; otherwise
 * it builds the views in code, sends the impression and waits for a tap. A tap on the image
 * reports a click and closes, a tap elsewhere just closes, and the dismiss report comes from
 * onDestroy().
 */
package com.lorratec.ad.displayio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AdDisplayInfo;
import app.core.AdImageInfo;
import app.core.ImageLoadListener;
import app.core.ImageManager;
import app.core.LoggerFactory;
import app.core.Logger;
import app.core.Serializer;
import app.core.DensityUtils;

public class AdInterstitialDisplayIoActivity extends Activity {
	private static final Logger logger =  LoggerFactory.getLogger(AdInterstitialDisplayIoActivity.class.getSimpleName());
	public static void start(Context context, AdDisplayInfo adInfo, String session) {
		try {
			Intent intent = new Intent(context, AdInterstitialDisplayIoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(buildBroadcastIntent(context, intent, adInfo, session));
		} catch (Exception e) {
			logger.warn("start: ", e);
		}
	}

	/**
	 * Adds the click, impression and dismiss actions to the given filter and returns that same
	 * filter so calls can be chained.
	 */
	public static IntentFilter addActions(IntentFilter filter) {
		filter.addAction("com.lorratec.ad.displayio.interstitial.CLICK");
        filter.addAction("com.lorratec.ad.displayio.interstitial.IMPRESSION");
        filter.addAction("com.lorratec.ad.displayio.interstitial.DISMISS");
        return filter;
    }
	public static Intent buildBroadcastIntent(Context context, Intent intent, AdDisplayInfo adInfo, String session) {
		intent.putExtra("ad_info", Serializer.serialize(adInfo));
        intent.putExtra("session", session);
		// Restricts delivery to this app's own package, for the activity launch and the broadcasts
		// alike.
		intent.setPackage(context.getPackageName());
        return intent;
    }
	public static AdDisplayInfo getAdInfo(Intent intent) {
        return (intent == null) ? null : Serializer.deserialize(intent.getByteArrayExtra("ad_info"), AdDisplayInfo.class);
    }
	public static String getSession(Intent intent) {
		return (intent == null) ? null : intent.getStringExtra("session");
	}
	private AdDisplayInfo adInfo;
	private String session;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.adInfo = getAdInfo(intent);
		this.session = getSession(intent);
		logger.debug("onCreate adInfo:" + Serializer.toJson(this.adInfo) + " session:" + this.session);
		// Every later step reads the image's url and size, so a missing link anywhere in ad info,
		// content, image ends the activity.
		if (this.adInfo == null || this.adInfo.getContent() == null || this.adInfo.getContent().getImage() == null) {
			finish();
			return;
		}
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		// A tap on the translucent backdrop closes the ad without a click report; the image view
		// has its own listener and takes taps on itself.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setBackgroundColor(Color.parseColor("#A0000000"));
		AdImageInfo imageInfo = this.adInfo.getContent().getImage();
		ImageView imageView = new ImageView(this);
		// The id lets the label's alignment rules below refer to the image.
		imageView.setId(android.R.id.primary);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(this, imageInfo.getWidth()), DensityUtils.dpToPx(this, imageInfo.getHeight()));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(imageView, lp);
		final TextView labelView = new TextView(this);
		labelView.setText("AD");
		labelView.setTextColor(Color.WHITE);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelView.setBackgroundColor(Color.parseColor("#40000000"));
		labelView.setPadding(DensityUtils.dpToPx(this, 3.0F), 0, DensityUtils.dpToPx(this, 3.0F), 0);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, android.R.id.primary);
		lp.addRule(RelativeLayout.ALIGN_TOP, android.R.id.primary);
		layout.addView(labelView, lp);
		// The label stays hidden until the image has loaded, so it never sits over an empty frame;
		// if loading never completes, it stays hidden.
		labelView.setVisibility(View.INVISIBLE);
		ImageManager.getInstance().displayImage(imageInfo.getUrl(), imageView, new ImageLoadListener() {
			@Override
			public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
				labelView.setVisibility(View.VISIBLE);
			}
		});
		// The impression is sent as soon as loading is requested, not when the image arrives.
		sendBroadcast(buildBroadcastIntent(this, new Intent("com.lorratec.ad.displayio.interstitial.IMPRESSION"), this.adInfo, this.session));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(buildBroadcastIntent(AdInterstitialDisplayIoActivity.this, new Intent("com.lorratec.ad.displayio.interstitial.CLICK"), AdInterstitialDisplayIoActivity.this.adInfo, AdInterstitialDisplayIoActivity.this.session));
				finish();
			}
		});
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
		// Runs on every destroy, including right after the early finish() in onCreate(), so a
		// dismiss follows a click as well as a backdrop tap.
		sendBroadcast(buildBroadcastIntent(this, new Intent("com.lorratec.ad.displayio.interstitial.DISMISS"), this.adInfo, this.session));
    }
}
