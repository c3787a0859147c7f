/*
 * Shows a full-screen overlay on an activity with a bouncing figure and two images that keep
 * shooting upward and bursting into confetti, until the figure is tapped. Tapping hides everything
 * and opens the stored URL in a WebViewFragment. The constructor inflates and binds the layout.
 * show attaches it once and waits for the first draw, when sizes are known, to start the bounce
 * and the firework loop. Each launch ends by posting its runnable, which launches again, so the
 * loop runs until hide removes those callbacks and strips the animators' listeners.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.plattysoft.leonids.ParticleSystem;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.Random;

public class HongBaoView implements ViewTreeObserver.OnDrawListener{

    Activity mActivity;
    private View rootView;

    @Bind(R.id.iv_shadow)
    ImageView mIvShadow;

    @Bind(R.id.rl_baby)
    View mRlBaby;

    @Bind(R.id.iv_left)
    ImageView mIvLeft;

    @Bind(R.id.iv_right)
    ImageView mIvRight;


    @Bind(R.id.iv_yanhua1)
    ImageView mIvYanhua1;
    @Bind(R.id.iv_yanhua2)
    ImageView mIvYanhua2;

    /**
     * Besides being kept for cancelling, a non-null value marks that the first-draw setup has
     * already run.
     */
    private AnimatorSet mAnimator;
    /**
     * Each holds the latest launch for one image and is replaced on every relaunch, so hide
     * cancels the one in flight.
     */
    AnimatorSet animator1, animator2;
    private ParticleSystem particles1, particles2;

    final Random random = new Random();

    /**
     * Set by the first show and never cleared, so later calls return early, even after hide.
     */
    boolean started = false;
    String mUrl;

    public HongBaoView(Activity activity) {
        mActivity = activity;

        init();
    }

    public void show(String url) {
        if(started) return;

        mUrl = url;
        started = true;

        // addContentView and the listener registration are posted to the UI thread, so show can be
        // called from any thread.
        mActivity.runOnUiThread(() -> {
            mActivity.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.getViewTreeObserver().addOnDrawListener(this);
        });
    }

    void init() {
        // Inflated without a parent; its layout params come from addContentView in show.
        rootView = mActivity.getLayoutInflater().inflate(R.layout.hongbao_layout, null, false);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDraw() {
        // Removed after this draw and guarded by mAnimator so the sequence runs on the first draw
        // only. By then rootView has the size that launchFirework needs.
        if (mAnimator != null) return;
        // A draw listener cannot be removed from inside onDraw, so the removal is posted.
        rootView.post(() -> rootView.getViewTreeObserver().removeOnDrawListener(this));

        float dp = rootView.getResources().getDisplayMetrics().density;
        ObjectAnimator[] parts = {
                ObjectAnimator.ofFloat(mIvShadow, "scaleX", 1, 0.5f),
                ObjectAnimator.ofFloat(mIvShadow, "scaleY", 1, 0.5f),
                ObjectAnimator.ofFloat(mRlBaby, "translationY", 0, -40 * dp),
                ObjectAnimator.ofFloat(mIvLeft, "rotation", 0, 25),
                ObjectAnimator.ofFloat(mIvRight, "rotation", 0, -25)};
        for (ObjectAnimator part : parts) {
            // Seven repeats in REVERSE mode give 8 passes of 300 ms, 2.4 s in all. An even pass
            // count ends back at the start values.
            part.setRepeatCount(7);
            part.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(parts);
        animator.setDuration(300);
        animator.start();
        mAnimator = animator;


        animator1 = launchFirework(mIvYanhua1, endRunnable1);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator2 = launchFirework(mIvYanhua2, endRunnable2);
            }
        }, 200);
    }

    public void hide() {
        rootView.removeCallbacks(endRunnable1);
        rootView.removeCallbacks(endRunnable2);
        if(mAnimator != null) mAnimator.cancel();
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
        // burst confetti and schedule another launch.
        if(animator1 != null) { animator1.removeAllListeners(); animator1.cancel(); }
        if(animator2 != null) { animator2.removeAllListeners(); animator2.cancel(); }
        if(particles1 != null) particles1.cancel();
        if(particles2 != null) particles2.cancel();
        // The overlay stays attached to the content view and only turns invisible.
        rootView.setVisibility(View.INVISIBLE);
        mIvYanhua1.setVisibility(View.INVISIBLE);
        mIvYanhua2.setVisibility(View.INVISIBLE);
    }

    /**
     * Kept in a field so hide can pass the same instance to removeCallbacks.
     */
    Runnable endRunnable1 = new Runnable() {
        @Override
        public void run() {
            animator1 = launchFirework(mIvYanhua1, endRunnable1);
        }
    };

    Runnable endRunnable2 = new Runnable() {
        @Override
        public void run() {
            animator2 = launchFirework(mIvYanhua2, endRunnable2);
        }
    };

    @OnClick(R.id.iv_baby)
    public void receiveHongBao() {
        hide();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebViewFragment.start(mUrl, mActivity);
            }
        }, 100);
    }

    /**
     * unbind nulls the bound views, so hide must not run after destroy.
     */
    void destroy() {
        hide();
        ButterKnife.unbind(this);
    }

    // Shoots the view upwards, bursts confetti from it when done and schedules the next launch.
    final AnimatorSet launchFirework(final View view, Runnable runnable) {
        view.setVisibility(View.VISIBLE);
        // These need a laid-out rootView, and width must exceed 200 for nextInt(width - 200).
        // Example with 1080x1920: X moves from 0..1079 to 100..979, and Y from 0..99 to
        // nextInt(576) - 1728, i.e. -1728..-1153.
        int width = rootView.getWidth();
        int height = rootView.getHeight();

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(view, "translationX", random.nextInt(width), random.nextInt(width - 200) + 100),
                ObjectAnimator.ofFloat(view, "translationY", random.nextInt(100), random.nextInt((int)(height * 0.3)) - (int)(height * 0.9)));
        // Each flight lasts 500..699 ms.
        animator.setDuration(random.nextInt(200) + 500);
        animator.addListener(new AnimatorListenerAdapter() { @Override public void onAnimationEnd(Animator a) {
            // Builds a system of 80..109 confetti particles, each living 800..999 ms, emitted from
            // the image's position.
            int count = random.nextInt(30) + 80;

            ParticleSystem particleSystem = new ParticleSystem(mActivity, count, R.drawable.animated_confetti, random.nextInt(200) + 800);
            particleSystem.setSpeedRange(.1f, .25f);
            particleSystem.setRotationSpeedRange(90, 180);
            particleSystem.setInitialRotationRange(0, 360);
            particleSystem.oneShot(view, count*4);

            // The last burst per image is kept so hide can cancel it.
            if (view == mIvYanhua1) {
                particles1 = particleSystem;
            } else {
                particles2 = particleSystem;
            }

            view.setVisibility(View.INVISIBLE);
            // The next launch of the same image follows after 200..799 ms.
            rootView.postDelayed(runnable, random.nextInt(600) + 200);
        }});

        animator.start();

        // Callers store this in animator1 or animator2 so hide can cancel it.
        return animator;
    }
}
