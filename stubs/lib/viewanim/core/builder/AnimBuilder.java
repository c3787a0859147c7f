// Stand-in for the ViewAnimator animation library (fluent property animations of views), which no
// registry serves. Built on android.animation.
package lib.viewanim.core.builder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the property animations of some views; andAnimate moves on to other views of the same
 * set. After dp(), translation values are in dp.
 */
public class AnimBuilder {
    private final List<Animator> animators;
    private final View[] views;
    private boolean dp;
    private TimeInterpolator interpolator;
    private long duration = -1;

    AnimBuilder(View... views) {
        this(new ArrayList<Animator>(), views);
    }

    private AnimBuilder(List<Animator> animators, View... views) {
        this.animators = animators;
        this.views = views;
    }

    private AnimBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    private float[] toPx(float... values) {
        if (!dp || views.length == 0) {
            return values;
        }
        float density = views[0].getResources().getDisplayMetrics().density;
        float[] px = Arrays.copyOf(values, values.length);
        for (int i = 0; i < px.length; i++) {
            px[i] *= density;
        }
        return px;
    }

    public AnimBuilder dp() {
        dp = true;
        return this;
    }

    public AnimBuilder decelerate() {
        interpolator = new DecelerateInterpolator();
        return this;
    }

    public AnimBuilder alpha(float... values) {
        return property("alpha", values);
    }

    public AnimBuilder translationY(float... values) {
        return property("translationY", toPx(values));
    }

    public AnimBuilder scale(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    /** A custom animation: the listener gets each value for each view. */
    public AnimBuilder update(final UpdateListener listener, float... values) {
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(a -> listener.onUpdate(view, (Float) a.getAnimatedValue()));
            animators.add(animator);
        }
        return this;
    }

    public AnimBuilder andAnimate(View... others) {
        AnimBuilder next = new AnimBuilder(animators, others);
        next.interpolator = interpolator;
        return next;
    }

    public AnimBuilder setDuration(long millis) {
        duration = millis;
        return this;
    }

    public ViewAnim build() {
        ViewAnim anim = new ViewAnim(animators, interpolator);
        if (duration >= 0) {
            anim.setDuration(duration);
        }
        return anim;
    }

    public ViewAnim start() {
        return build().start();
    }
}
