/*
 * A ScrollView that scrolls to a negative offset when dragged down from the top, grows its header
 * by the same amount, and springs back to zero on release. onFinishInflate finds the header and
 * content by id and registers PullLayoutListener, which fills headerHeight after first layout;
 * updateHeaderHeight relies on that value. onInterceptTouchEvent records where a drag starts,
 * onTouchEvent turns downward movement into a damped offset through setT, and UP or CANCEL
 * animates the "t" property back to 0. Every scroll change is also forwarded to an optional
 * OnScrollListener.
 */
package com.dorsario.lock.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ObjectAnimator;

import com.dorsario.tjjrj.R;

/**
 * ScrollView whose header stretches when pulled down at the top and springs back on release.
 */
public class PullScrollView extends ScrollView {
    /**
     * Stays -1 until the first ACTION_DOWN is seen.
     */
    private float touchStartY = -1;
    private boolean isScrollLocked;
    private boolean isTouching;
    View headerView;
    /**
     * Kept after release so reset can start the spring-back from the last dragged offset.
     */
    private float pullDistance = -1.0f;
    //头部高度
    int headerHeight = 0;
    private View contentView;
    private ObjectAnimator animator;
    private OnScrollListener mListener;

    public interface OnScrollListener{
        public void onScrolled(ScrollView scrollview,int x, int y, int oldx, int oldy);
    }

    public PullScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener listener){
        mListener = listener;
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener!=null){
            // Called for every scroll change, including the negative offsets set while pulling.
            mListener.onScrolled(this,l, t, oldl, oldt);
        }
        if (t > headerHeight) {

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVerticalScrollBarEnabled(false);
        headerView = findViewById(R.id.rl_top);
        contentView = findViewById(R.id.ll_content);
        // The height can only be read after layout, so it is captured in a one-shot global layout
        // listener.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new PullLayoutListener(this));
    }

    /**
     * 更新头部占有的空间
     */
    private void updateHeaderHeight(int t){
        // t is negative while pulling, so the header grows by its magnitude; for example,
        // headerHeight 300 and t = -20 gives 320.
        headerView.getLayoutParams().height = headerHeight - t;
        headerView.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScrollLocked = false;
                isTouching = true;

                // The start point is recorded here because interception sees ACTION_DOWN even when
                // a child view goes on to handle the touch.
                touchStartY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                // Pulling applies only at scroll position 0. Anywhere else pullDistance is cleared
                // and ScrollView scrolls normally.
                if (getScrollY() != 0) {
                    pullDistance = 0;
                } else {
                    pullDistance = ev.getY() - touchStartY;
                    if (pullDistance > 0) {
                        //处理下拉的时候移动头部
                        setT((int) -pullDistance / 5);
                        // Consuming the move here keeps ScrollView's own handling from scrolling
                        // as well.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouching = false;
                //ScrollView在顶部时让头部回弹
                if (getScrollY() == 0) {
                    reset();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void reset() {
        // A second release while the spring-back is still running is ignored.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // ObjectAnimator drives property "t" by calling setT. It starts from the same damped value
        // the last move produced and reaches 0 in 150 ms.
        animator = ObjectAnimator.ofInt(this, "t", new int[]{(int) -pullDistance / 5, 0});
        animator.setDuration(150L);
        animator.start();
    }

    /**
     * Must stay public with this name, because the animator finds it by reflection as the setter
     * for "t".
     */
    public void setT(int t){
        scrollTo(0,t);
        // Only negative offsets resize the header; a zero or positive t just scrolls.
        if (t < 0){
            updateHeaderHeight(t);
        }
    }




}
