/*
 * CoordinatorLayout behavior that ties a child view to one anchor chosen by id: as the anchor
 * moves or resizes along the configured axis, the child's translation, scale, alpha, background
 * colour and rotation are interpolated toward targets, or a loaded animation is sampled instead.
 * The first dependent change captures the anchor's and child's starting state; each later change,
 * and each layout of the child, turns the anchor's displacement into a progress from 0 to 1 and
 * applies it. Integer.MAX_VALUE and Float.MAX_VALUE mark unset attributes and leave that property
 * untouched.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.dorsario.lock.StyleableAttrs;

public class SimpleViewBehavior extends CoordinatorLayout.Behavior<View> {

    private int anchorId = 0;
    private int startBackgroundColor;

    /**
     * Selects which anchor measure drives progress: 0 height, 1 width, 2 x, 3 y (the default).
     */
    private int axis = 3;

    private int animationId = 0;
    private int anchorX;
    private int anchorY;
    private int anchorWidth;
    private int anchorHeight;
    private int limitX;
    private int limitY;
    private int limitWidth;
    private int limitHeight;
    private int targetX;
    private int targetY;
    /**
     * Read as pixel dimensions: the width and height the child scales toward, not scale factors.
     */
    private int targetScaleX;
    private int targetScaleY;
    private int targetColor;
    private float targetAlpha;
    private Animation mAnimation;
    private boolean initialized;
    private int mStartY;
    private int mStartX;
    private int width;
    private int height;
    private float startAlpha;
    private float startRotationX;
    private float startRotationY;
    private float targetRotationX;
    private float targetRotationY;

    public SimpleViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SimpleViewBehavior);

        anchorId = a.getResourceId(1, anchorId);

        axis = a.getInt(6, axis);

        limitX = a.getDimensionPixelOffset(4, Integer.MAX_VALUE);
        limitY = a.getDimensionPixelOffset(5, Integer.MAX_VALUE);
        limitWidth = a.getDimensionPixelOffset(3, Integer.MAX_VALUE);
        limitHeight = a.getDimensionPixelOffset(2, Integer.MAX_VALUE);

        targetX = a.getDimensionPixelOffset(13, Integer.MAX_VALUE);
        targetY = a.getDimensionPixelOffset(14, Integer.MAX_VALUE);
        targetScaleX = a.getDimensionPixelOffset(12, Integer.MAX_VALUE);
        targetScaleY = a.getDimensionPixelOffset(9, Integer.MAX_VALUE);
        targetColor = a.getColor(8, Integer.MAX_VALUE);
        targetAlpha = a.getFloat(7, Float.MAX_VALUE);
        targetRotationX = a.getFloat(10, Float.MAX_VALUE);
        targetRotationY = a.getFloat(11, Float.MAX_VALUE);

        animationId = a.getResourceId(0, animationId);

        a.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the view whose id equals anchorId becomes a dependency, so it is the one passed to
        // the callbacks below.
        return dependency.getId() == anchorId;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Start values are captured once, at the first change, and never refreshed.
        if (!initialized) {
            captureStartState(parent, child, dependency);
        }

        updateFromDependent(child, dependency);
        return false;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);

        if (initialized) {
            // Once the start state exists, each layout reapplies progress from the first
            // dependency, keeping transforms in step after a relayout.
            updateFromDependent(child, parent.getDependencies(child).get(0));

        }

        return result;
    }

    public void updateFromDependent(View child, View dependency) {
        float finalValue = Integer.MAX_VALUE;
        float startDependencyValue = 0;
        float currentDependencyValue = 0;
        float progress = 0;

        switch (axis) {
            case 0: // height
                finalValue = limitHeight;
                startDependencyValue = anchorHeight;
                currentDependencyValue = dependency.getHeight();
                break;
            case 1: // width
                finalValue = limitWidth;
                startDependencyValue = anchorWidth;
                currentDependencyValue = dependency.getWidth();
                break;
            case 2: // x
                finalValue = limitX;
                startDependencyValue = anchorX;
                currentDependencyValue = dependency.getX();
                break;
            case 3: // y
                finalValue = limitY;
                startDependencyValue = anchorY;
                currentDependencyValue = dependency.getY();
                break;
        }

        // an unset limit leaves the progress at 0
        if (finalValue != Integer.MAX_VALUE) {
            // Progress is the anchor's distance from its start over the limit's distance from that
            // start; e.g. anchorY 0, limitY 300, current y -150 gives 150 / 300 = 0.5. Absolute
            // values allow movement in either direction.
            progress = Math.abs(currentDependencyValue - startDependencyValue) / Math.abs(finalValue - startDependencyValue);
        }

        // Clamped at 1 so moving past the limit holds the child at its targets.
        if (progress > 1)
            progress = 1;

        applyProgress(child, progress);
    }

    private static int statusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
            .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources()
                .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void captureStartState(CoordinatorLayout parent, View child, View dependency) {
        anchorX = (int) dependency.getX();
        anchorY = (int) dependency.getY();
        anchorWidth = dependency.getWidth();
        anchorHeight = dependency.getHeight();

        mStartX = (int) child.getX();
        mStartY = (int) child.getY();
        width = child.getWidth();
        height = child.getHeight();
        startAlpha = child.getAlpha();
        startRotationX = child.getRotationX();
        startRotationY = child.getRotationY();

        // With no limitY given, an AppBarLayout anchor uses its total scroll range, so progress
        // reaches 1 when the bar is fully scrolled away.
        if (limitY == Integer.MAX_VALUE && dependency instanceof AppBarLayout) {
            // Default parameters for limitY if it's an AppBarLayout
            limitY = ((AppBarLayout) dependency).getTotalScrollRange();
        }

        if (child.getBackground() instanceof ColorDrawable) {
            startBackgroundColor = ((ColorDrawable) child.getBackground()).getColor();
        }

        if (animationId != 0) {
            mAnimation = AnimationUtils.loadAnimation(child.getContext(), animationId);
            // Initialising with the child and parent sizes lets the animation resolve relative
            // values before it is sampled.
            mAnimation.initialize(child.getWidth(), child.getHeight(), parent.getWidth(), parent.getHeight());
        }

        // When the parent lays out under the status bar, targetY moves down by the bar's height;
        // this happens once, since initialized guards the method.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && parent.getFitsSystemWindows()) {
            if (targetY != Integer.MAX_VALUE) {
                targetY += statusBarHeight(parent.getContext());
            }
        }

        initialized = true;
    }

    public void applyProgress(View child, float progress) {
        if (mAnimation == null) {
            // Translation moves the child from its start toward the target in proportion to
            // progress; e.g. start x 20, target 120, progress 0.5 gives 50.
            float newX = targetX == Integer.MAX_VALUE ? 0 : (targetX - mStartX) * progress;
            float newY = targetY == Integer.MAX_VALUE ? 0 : (targetY - mStartY) * progress;

            if (targetScaleX != Integer.MAX_VALUE || targetScaleY != Integer.MAX_VALUE) {
                child.setScaleX(lerpScale(width, targetScaleX, progress));
                child.setScaleY(lerpScale(height, targetScaleY, progress));

                // Example: width 100, target 50, progress 0.5 gives scale 0.75 and width 75;
                // subtracting (100 - 75) / 2 = 12.5 keeps the left edge in place when scaling
                // about the default centre pivot.
                float fw = lerp(width, targetScaleX, progress);
                float fh = lerp(height, targetScaleY, progress);

                newX -= (width - fw) / 2;
                newY -= (height - fh) / 2;
            }

            child.setTranslationX(newX);
            child.setTranslationY(newY);
            if (targetAlpha != Float.MAX_VALUE) {
                child.setAlpha(lerp(startAlpha, targetAlpha, progress));
            }
            // Colour blending needs a nonzero ColorDrawable background captured at start.
            if(targetColor != Integer.MAX_VALUE &&  startBackgroundColor != 0) {
                child.setBackgroundColor(blendColor(startBackgroundColor, targetColor, progress));
            }

            if (targetRotationX != Float.MAX_VALUE) {
                child.setRotationX(lerp(startRotationX, targetRotationX, progress));
            }

            if (targetRotationY != Float.MAX_VALUE) {
                child.setRotationY(lerp(startRotationY, targetRotationY, progress));
            }

        } else {
            // The animation is sampled rather than run: its duration is capped at 100 ms and
            // progress maps to a time inside it, e.g. 0.4 reads the state at 40 ms.
            mAnimation.setStartTime(0L);
            mAnimation.restrictDuration(100);

            Transformation t = new Transformation();
            mAnimation.getTransformation((long) (progress * 100), t);
            // A zero-duration animation that fills after keeps the sampled transformation applied
            // to the child.
            child.startAnimation(new SavedTransformationAnimation(t));
        }

        child.requestLayout();
    }

    public static int blendColor(int color1, int color2, float ratio) {
        int a = (color1 >> 24) & 0xff;
        int r = (color1 >> 16) & 0xff;
        int g = (color1 >> 8) & 0xff;
        int b = color1 & 0xff;
        // Each 8-bit channel moves linearly from color1 toward color2, the step truncated to an
        // int; e.g. 0xFF000000 to 0xFFFFFFFF at 0.5 gives 0xFF7F7F7F.
        return (b + (int) (ratio * ((color2 & 0xff) - b)))
            | ((a + (int) ((((color2 >> 24) & 0xff) - a) * ratio)) << 24
            | (r + (int) ((((color2 >> 16) & 0xff) - r) * ratio)) << 16
            | (g + (int) ((((color2 >> 8) & 0xff) - g) * ratio)) << 8);
    }

    public static float lerp(float startValue, float endValue, float progress) {
        return startValue + (endValue - startValue) * progress;
    }

    public static float lerpScale(float startValue, float endValue, float progress) {
        float w = startValue + (endValue - startValue) * progress;
        // Returns the interpolated size divided by the start size, which is the factor passed to
        // setScaleX or setScaleY.
        return w / startValue;
    }

    private static class SavedTransformationAnimation extends Animation {

        private Transformation savedTransformation;

        public SavedTransformationAnimation(Transformation transformation) {
            this.savedTransformation = transformation;
            setDuration(0);
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Composes the saved transformation into each frame's transformation, so the child
            // shows the sampled state.
            t.compose(savedTransformation);
            super.applyTransformation(interpolatedTime, t);
        }
    }
}
