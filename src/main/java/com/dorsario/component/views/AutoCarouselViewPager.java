package com.dorsario.component.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

/**
 * Advances one page per delay while carousel is enabled, not touched and not paused.
 */
public class AutoCarouselViewPager extends FixedViewPager {

  private CarouselHandler handler;

  private boolean carouselEnabled = true;
  private boolean carouselRunning = true;
  /**
   * Long.MAX_VALUE while stopped, as stopCarousel sets it.
   */
  private long delayMillis = Long.MAX_VALUE;

  public AutoCarouselViewPager(Context context) {
    this(context, null);
  }

  public AutoCarouselViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHandler(context);
  }

  private static final class CarouselHandler extends Handler {
    /**
     * A weak reference keeps queued messages from holding the pager; once it is collected the loop
     * ends.
     */
    private final WeakReference<AutoCarouselViewPager> pagerRef;

    public CarouselHandler(AutoCarouselViewPager pager) {
      this.pagerRef = new WeakReference<AutoCarouselViewPager>(pager);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      AutoCarouselViewPager pager = pagerRef.get();
      if (pager == null) return;
      if (pager.carouselRunning && pager.carouselEnabled) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
      }
      // Reschedules even while paused or disabled, so the loop keeps ticking and resumes without a
      // restart.
      sendEmptyMessageDelayed(0, pager.delayMillis);
    }
  }

  private void initHandler(Context context) {
    handler = new CarouselHandler(this);
  }

  @Override protected void onTouchActive() {
    super.onTouchActive();
    carouselRunning = false;
  }

  @Override protected void onTouchReleased() {
    super.onTouchReleased();
    carouselRunning = true;
  }

  public boolean stopCarousel() {
    delayMillis = Long.MAX_VALUE;
    handler.removeMessages(0);
    // Returns the touch/pause flag, not whether messages were pending.
    return carouselRunning;
  }

  public boolean startCarousel(long icurrentduration) {
    delayMillis = icurrentduration;
    // Removing pending messages first keeps a single loop running when this is called repeatedly.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, delayMillis);
    return carouselRunning;
  }

  /**
   * Pause carousel.
   *
   * @return always false
   * @see #onResume()
   * @see #onTouchActive()
   */
  public boolean onPause() {
    // Only sets the flag; scheduled messages keep arriving until stopCarousel.
    carouselRunning = false;
    return false;
  }

  /**
   * Resume carousel.
   *
   * @return always true
   * @see #onPause()
   * @see #onTouchReleased()
   */
  public boolean onResume() {
    carouselRunning = true;
    return true;
  }

  public void setCanCarouse(boolean canCarouse) {
    this.carouselEnabled = canCarouse;
  }

}
