/*
 * Cancels an AnimatorSet and ignores null, so fields not yet created can be passed.
 */
package app.core;

import android.animation.AnimatorSet;

public class AnimatorUtils {

    public static void cancel(AnimatorSet animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
