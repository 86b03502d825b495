/*
 * Wraps ViewAnimationUtils.createCircularReveal; the animator is returned without being started,
 * so the caller must start it.
 */
package vault.common;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal animators for the ad overlay.
 */
public class RevealAnimators {

    public static Animator create(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
