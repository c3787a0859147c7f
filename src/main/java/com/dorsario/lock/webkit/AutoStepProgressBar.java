/*
 * Shows simulated page-load progress in two timed stages. start animates progress from 0 to 800
 * over 4 seconds with ease-in/out; when that ends, a second animator moves it from 800 to 980 over
 * 6 seconds. stop jumps to a final value and posts hideTask 100 ms later, while release resets the
 * bar and sets it GONE at once. Each of these paths first cancels the running animator and any
 * pending hideTask, so only one animation drives progress at a time.
 */
package com.dorsario.lock.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class AutoStepProgressBar extends ProgressBar implements Animator.AnimatorListener, Controllable {
  private ObjectAnimator animator;
  private boolean cancelled = false;
  private Runnable hideTask = new HideProgressRunnable(this);

  public AutoStepProgressBar(Context context) {
    this(context, null);
  }

  public AutoStepProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoStepProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDetachedFromWindow() {
    cancelAnimator();
    super.onDetachedFromWindow();
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }

  /**
   * Only the first-stage animator has this listener, so this runs once per start. The second-stage
   * animator gets no listener and ends silently.
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    // second, slower stage from 800 to 980
    animator.removeAllListeners();

    animator = ObjectAnimator.ofInt(this, "progress", 800, 980);
    animator.setDuration(6000);
    animator.start();
  }

  private void cancelAnimator() {
    removeCallbacks(hideTask);
    if (animator != null) {
      // Listeners are removed before cancel so that cancelling the first stage cannot reach
      // onAnimationEnd and start the second stage after stop or release.
      animator.removeAllListeners();
      animator.cancel();
      animator = null;
      if (!cancelled) {
        cancelled = true;
      }
    }
  }

  @Override
  public void start() {
    // Ignored while an animator exists, so repeated start calls during one load do not restart
    // progress from 0.
    if (animator == null) {
      removeCallbacks(hideTask);
      setVisibility(VISIBLE);
      setProgress(0);
      animator = ObjectAnimator.ofInt(this, "progress", 0, 800);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.setDuration(4000);
      animator.addListener(this);
      animator.start();
      cancelled = false;
    }
  }

  @Override
  public void stop() {
    // Fills the bar to its maximum before the delayed hideTask runs.
    stop(getMax());
  }

  public void stop(int lastProgress) {
    cancelAnimator();
    setProgress(lastProgress);
    // The 100 ms delay keeps the final value visible briefly. A later start or release removes
    // this pending task through removeCallbacks, so it cannot act on a new load.
    postDelayed(hideTask, 100);
  }

  @Override
  public void release() {
    cancelAnimator();
    setProgress(0);
    setVisibility(GONE);
  }
}
