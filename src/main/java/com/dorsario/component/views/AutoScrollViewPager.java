/*
 * Extends ViewPager so it turns one page on a timer and can pass edge swipes to its parent or jump
 * them to the opposite end. A Handler message with what 0 drives the loop: each delivery turns one
 * page and posts itself again after the interval plus the scroll's duration, so startAutoScroll,
 * resumeAutoScroll and stopAutoScroll just post or remove that message. The scroller placed into
 * the base class by reflection has a duration scale, set to the auto factor just for timed scrolls
 * and back to the swipe factor afterwards. dispatchTouchEvent pauses the timer on touch-down and
 * resumes it on touch-up.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    /**
     * Holds the pager only weakly, so a pending delayed message does not keep the view alive; once
     * the pager is collected the message is ignored.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> pagerRef;
        public ScrollHandler(AutoScrollViewPager pager) {
            this.pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                AutoScrollViewPager pager = pagerRef.get();
                if (pager != null) {
                    // The auto factor is in effect only for this one scroll; restoring the swipe
                    // factor right after keeps finger-driven scrolls at their own speed.
                    pager.scroller.setDurationScale(pager.autoScrollDurationFactor);
                    pager.scrollToNext();
                    pager.scroller.setDurationScale(pager.swipeScrollDurationFactor);
                    // Waiting the interval plus the scroller's reported duration counts the next
                    // turn from the end of this animation, e.g. a 3000 ms interval and a 600 ms
                    // duration fire the next message 3600 ms later.
                    pager.scheduleScroll(pager.interval + pager.scroller.getDuration());
                }
            }
        }
    }

    private Handler handler;

    // 定时滚动间隔
    private long interval = 3000;

    // 滚动方向
    // 0：向前一页；其他：向后一页
    private int direction = 1;

    // 是否循环
    private boolean cycle = true;

    // 定时滚动开始后，如果用户触碰，是否停止定时滚动
    private boolean stopScrollWhenTouch = true;

    // 滑动到头时的处理方式
    // 0：不处理；1：滑到头时跳到另一端；2：滑到头时交给外层组件滚动
    private int slideBorderMode = 0;

    // 当滑动到左/右边界时，是否有动画效果
    private boolean borderAnimation = true;

    // 自动滚动时滚动器的时长系数
    private double autoScrollDurationFactor = 1;

    // 手动滑动时滚动器的时长系数
    private double swipeScrollDurationFactor = 1;

    // 是否自动滚动
    private boolean autoScrolling = false;

    // 自动滚动过程中触摸了pager
    private boolean pausedByTouch = false;

    // 记录当前滑动位置
    private float currentX = 0f;

    // 记录按下位置
    private float downX = 0f;

    /**
     * Stays null if the reflection in initScroller fails; the timed scroll and resumeAutoScroll
     * both read it.
     */
    private DurationScaleScroller scroller = null;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置 mScroller 属性值
     */
    private void initScroller() {
        // Replaces the base class's private scroller with one built on ViewPager's own static
        // interpolator, so page turns keep the base curve but gain an adjustable duration; any
        // failure is only printed.
        try {
            // 获取 ViewPager 类的 mScroller 字段对象
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field fieldInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            fieldInterpolator.setAccessible(true);

            // 创建一个可调节时长的滚动器
            scroller = new DurationScaleScroller(getContext(), (Interpolator)fieldInterpolator.get(null));
            // 给 mScroller 对象设置属性值
            mScroller.set(this, scroller);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        handler = new ScrollHandler(this);
        // 初始化滚动组件
        initScroller();
    }

    /**
     * 延迟发送滚动消息
     */
    private void scheduleScroll(long delay) {
        // Removing first keeps at most one pending scroll message, so repeated start or resume
        // calls restart the timer instead of stacking extra page turns.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll(int delay) {
        autoScrolling = true;
        scheduleScroll(delay);
    }

    /**
     * 滚动到下一页
     */
    public void scrollToNext() {
        // A direction of 0 steps back one page; any other value steps forward.
        int step = (direction == 0 ? -1 : 1);
        int interval = step;
        PagerAdapter adapter = getAdapter();
        int index = getCurrentItem();
        if (adapter == null) return;
        int count = adapter.getCount();
        // Zero or one page leaves nothing to scroll to.
        if (count <= 1) return;
        index += interval;
        // 处理滚动到头的情况
        if(index < 0) {
            if(cycle) {
                setCurrentItem(count - 1, borderAnimation);
            }
        } else if(index == count){
            if(cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(index, true);
        }
    }

    public void resumeAutoScroll() {
        autoScrolling = true;
        // The delay is the interval plus the scroller's duration divided by the auto factor and
        // multiplied by the swipe factor, e.g. 3000 + 600 / 2 * 1 = 3300 ms.
        scheduleScroll((long)(interval + scroller.getDuration() / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        handler.removeMessages(0);
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        // 处理滚动时点击停止自动滚动
        if(stopScrollWhenTouch) {
            // 暂停自动滚动
            if ((action == MotionEvent.ACTION_DOWN) && autoScrolling) {
                // stopAutoScroll clears pausedByTouch, so the flag must be set after it; the later
                // touch-up checks that flag to know this touch caused the pause.
                stopAutoScroll();
                pausedByTouch = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && pausedByTouch) {
                // 恢复自动滚动
                resumeAutoScroll();
            }
        }

        // 处理滑动到左边界或右边界的情况
        if (slideBorderMode == 2 || slideBorderMode == 1) {
            // The current x is recorded on every event and the press x only on ACTION_DOWN, so
            // their difference gives the drag direction since the finger went down.
            currentX = ev.getX();

            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = currentX;
            }

            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // Matches when the finger has not moved left on the first page or has not moved right
            // on the last page, i.e. a drag toward a page that does not exist. On ACTION_DOWN both
            // x values are equal, so a touch-down on an end page matches too.
            if (((currentItem == 0) && (downX <= currentX))
                    || ((currentItem == pageCount - 1) && (downX >= currentX))) {
                if(slideBorderMode == 2) {
                    // Mode 2 lets the parent intercept, so an outer scrolling container can take
                    // the swipe past the edge.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 在首页和末页之间跳转
                    if(pageCount > 1 && downX != currentX) {
                        // Mode 1 jumps to the mirrored end: with 5 pages, index 0 goes to 4 and
                        // index 4 goes to 0. The move check skips the jump on the touch-down
                        // itself.
                        setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                    }
                    // 让外层的ViewPager不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returns early so the request below does not override the edge decision just
                // made.
                return super.dispatchTouchEvent(ev);
            }
        }

        // 禁止外层拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    public int getDirection() {
        // Reports any non-zero stored direction as 1, matching how scrollToNext reads it.
        return (direction == 0 ? 0 : 1);
    }

    public long getInterval() {
        return interval;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * 设置自动滚动时滚动器的时长系数
     *
     * @see #setSwipeScrollDurationFactor(double)
     */
    public void setAutoScrollDurationFactor(double scrollFactor) {
        // Only stored here; the handler hands it to the scroller just before each timed scroll.
        autoScrollDurationFactor = scrollFactor;
    }

    public void setBorderAnimation(boolean animation) {
        borderAnimation = animation;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setInterval(long interval) {
        // Read when the next message is scheduled; a message already pending keeps its old delay.
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 设置手动滑动时滚动器的时长系数
     *
     * @see #setAutoScrollDurationFactor(double)
     */
    public void setSwipeScrollDurationFactor(double swipeScrollFactor) {
        // Only stored; the scroller takes this factor after the next timed scroll, so until then
        // swipes use whatever scale the scroller last had.
        swipeScrollDurationFactor = swipeScrollFactor;
    }
}
