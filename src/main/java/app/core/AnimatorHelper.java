/*
 * Builds and combines the scan screen's property animators: the single-property factories return
 * ObjectAnimators with their durations set, and playTogether and playSequentially join them into
 * AnimatorSets. runAction, showViews, animateVisibility and hold give zero-length action steps and
 * pauses for a sequence, while the set* helpers change views at once instead of animating them.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Small builders for the scan screen's animations. Durations are in ms; keyframe arrays give the
 * values the property passes through.
 */
public class AnimatorHelper {

    /**
     * Null entries are skipped, so animators not yet created can be passed.
     */
    public static void cancelAnimators(Animator... animators) {
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * Unlike cancelAnimators, these helpers need every view to be non-null.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    public static void setScale(float scale, View... views) {
        for (View view : views) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /** Rotation from 0 through the given angles. */
    public static ValueAnimator rotate(int duration, float[] degrees, View view) {
        // Prepends 0: degrees {90, 360} become {0, 90, 360}, so the view always starts unrotated.
        float[] values = new float[degrees.length + 1];
        System.arraycopy(degrees, 0, values, 1, degrees.length);
        return ObjectAnimator.ofFloat(view, View.ROTATION, values).setDuration(duration);
    }

    /** Sideways offsets in px. */
    public static ValueAnimator shake(int duration, float[] offsets, View view) {
        // The offsets are used as given, so the first value is the starting offset.
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, offsets).setDuration(duration);
    }

    public static Animator alphaKeyframes(int duration, float[] values, View... views) {
        // One animator per view, all run together; with no views the set is empty.
        List<Animator> list = new ArrayList<>();
        for (View view : views) {
            list.add(ObjectAnimator.ofFloat(view, View.ALPHA, values).setDuration(duration));
        }
        return playTogether(list.toArray(new Animator[0]));
    }

    public static Animator scaleKeyframes(int duration, float[] values, View view) {
        return playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, values).setDuration(duration),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, values).setDuration(duration));
    }

    public static Animator fadeTo(int duration, float to, View view) {
        // With a single target value the animation starts from the view's current alpha.
        return ObjectAnimator.ofFloat(view, View.ALPHA, to).setDuration(duration);
    }

    public static Animator fade(int duration, float from, float to, View... views) {
        return alphaKeyframes(duration, new float[]{from, to}, views);
    }

    public static Animator translateY(int duration, float from, float to, View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).setDuration(duration);
    }

    /** A pause of the given length that leaves the view as it is. */
    public static Animator hold(int duration, float value, View view) {
        // Has no target, so neither the view nor the value changes anything; the animator only
        // takes up its duration, e.g. as a pause inside playSequentially.
        return ValueAnimator.ofFloat(value, value).setDuration(duration);
    }

    public static Animator progressAnimator(int duration, int[] values, ProgressBar bar) {
        // Animates the bar's progress property, through setProgress, along the given int
        // keyframes.
        return ObjectAnimator.ofInt(bar, "progress", values).setDuration(duration);
    }

    public static Animator withInterpolator(Animator animator, TimeInterpolator interpolator) {
        // Changes and returns the same animator, so it can be used inline in a set.
        animator.setInterpolator(interpolator);
        return animator;
    }

    /** A step of no length that runs the action when reached. */
    public static Animator runAction(final Runnable action) {
        // Duration 0 with the action in onAnimationEnd: inside playSequentially the action fires
        // once all earlier steps have ended.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                action.run();
            }
        });
        return animator;
    }

    public static Animator showViews(View... views) {
        return animateVisibility(View.VISIBLE, views);
    }

    public static Animator animateVisibility(final int visibility, final View... views) {
        // The visibility is applied when this step is reached, not when the animator is built.
        return runAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility, views);
            }
        });
    }

    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static AnimatorSet playSequentially(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }
}
