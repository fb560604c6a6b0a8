/*
 * Plays a blink on an ImageView and then calls back. Alpha runs 1 → 0.3 → 1 over 500 ms, repeated,
 * and the listener's onStop runs once the animation ends.
 */
package com.elritra.ailove.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The voice bubble's "playing" animation: the icon blinks a few times, then the listener's onStop
 * runs.
 */
public class AnimatorHelper {

    public interface OnAnimationListener {
        void onStop();
    }

    public static void startAnimator(ImageView imageView, OnAnimationListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.3f, 1f);
        animator.setDuration(500);
        // Two repeats after the first run make three blinks, so onStop fires about 1.5 s after
        // start.
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), so this restores full opacity even when
                // the blink stops midway; listener must be non-null.
                imageView.setAlpha(1f);
                listener.onStop();
            }
        });
        animator.start();
    }
}
