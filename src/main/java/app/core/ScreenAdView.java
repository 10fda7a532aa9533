/*
 * show() inflates the layout without attaching it and asks AdManager for the ad. The view joins
 * the activity's content only in the load callback, so it appears only once an ad arrives.
 * dismiss() detaches it and drops the reference, which also stops a late callback from adding it.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "start_page" ad over the whole screen of an activity, with a skip button. Nothing shows
 * when no ad comes.
 */
public class ScreenAdView {
    private final Activity mActivity;
    private View mView;

    public ScreenAdView(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Passing false inflates the view with the content's layout params but leaves it
        // unattached.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.ad_screen_view, content, false);
        mView.findViewById(R.id.screen_ad_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewGroup container = (ViewGroup) mView.findViewById(R.id.screen_ad_container);
        AdManager.getInstance(mActivity).loadAd("start_page", container, R.layout.start_full_ad_content_layout, new AdListener() {
            @Override
            public void onLoaded(Object ad) {
                // Skips adding when the view was already dismissed or already added, or when the
                // activity is finishing.
                if (mView != null && mView.getParent() == null && !mActivity.isFinishing()) {
                    content.addView(mView);
                }
            }
        }, true);
    }

    public boolean isShowing() {
        return mView != null && mView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
