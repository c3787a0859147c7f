/*
 * Maps animation progress to a curve that overshoots past 1 before ending at 1.
 */
package com.dorsario.lock.views.cardslide;

import android.view.animation.Interpolator;

final class OvershootInterpolator2 implements Interpolator {
    private float mTension = 1.6f;

    public float getInterpolation(float t) {
        t -= 1.0f;
        // With tension 1.6, t = 0 gives 0 and t = 0.8 gives about 1.043.
        return t * t * ((mTension + 1) * t + mTension) + 1.0f;
    }
}
