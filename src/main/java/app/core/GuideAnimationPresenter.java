package app.core;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The guide's animation: the bell in the guide's middle area pulses until stopped.
 */
public class GuideAnimationPresenter {
    private View mTarget;
    private ObjectAnimator mAnimator;

    public GuideAnimationPresenter(Activity activity, ViewGroup container) {
        mTarget = container.findViewById(R.id.guide_animation_view);
    }

    public void start() {
        if (mTarget == null || mAnimator != null) {
            return;
        }
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mTarget,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f));
        mAnimator.setDuration(600);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void destroy() {
        stop();
        mTarget = null;
    }
}
