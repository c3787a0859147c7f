// Stand-in for the ViewAnimator animation library (fluent property animations of views), which no
// registry serves. Built on android.animation.
package lib.viewanim.core.builder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

/** A built set of view animations: duration, repeats, start and stop callbacks. */
public class ViewAnim {
    private final AnimatorSet set = new AnimatorSet();
    private final List<Animator> animators;

    ViewAnim(List<Animator> animators, android.animation.TimeInterpolator interpolator) {
        this.animators = animators;
        set.playTogether(animators);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
    }

    public static AnimBuilder animate(View... views) {
        return new AnimBuilder(views);
    }

    public ViewAnim setDuration(long millis) {
        set.setDuration(millis);
        return this;
    }

    /** ValueAnimator.INFINITE repeats until cancel. */
    public ViewAnim setRepeatCount(int count) {
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(count);
            }
        }
        return this;
    }

    public ViewAnim onStart(final StartListener listener) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }
        });
        return this;
    }

    public ViewAnim onStop(final StopListener listener) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onStop();
            }
        });
        return this;
    }

    public ViewAnim start() {
        set.start();
        return this;
    }

    public void cancel() {
        set.cancel();
    }

    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }
}
