/*
 * Frame layout whose second child, the front view, slides horizontally over its first child, the
 * back view, which sits right of the front. A ViewDragHelper, fed by the touch methods and a
 * callback built around this layout, handles dragging; computeScroll carries smooth open and close
 * animations frame by frame. Status is derived from the front view's left edge, and updateStatus
 * reports changes to the swipe listener. The drag range is the back view's measured width.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    /**
     * 滑动状态
     */
    public enum Status {
        /**
         * 关闭
         */
        Close,
        /**
         * 打开
         */
        Open,
        /**
         * 滑动
         */
        Swiping
    }

    /**
     * 滑动范围
     */
    int dragRange;
    /**
     * 背景视图
     */
    View backView;
    /**
     * 前景视图
     */
    View frontView;
    /**
     * 当前滑动状态
     */
    private SwipeLayout.Status status = SwipeLayout.Status.Close;
    /**
     * 拖拽辅助工具
     */
    private ViewDragHelper mHelper;
    int mWidth;
    private int mHeight;
    /**
     * 滑动监听
     */
    private SwipeLayout.SwipeListener swipeListener;

    /**
     * 拖拽回调
     */
    ViewDragHelper.Callback callback = new SwipeLayoutDragCallback(this);

    /**
     * Open means the front's left edge is exactly -dragRange; with dragRange 120, left 0 is Close,
     * -120 is Open and -60 is Swiping.
     */
    private SwipeLayout.Status computeStatus() {

        //获取前景视图距父视图的左边距
        int left = this.frontView.getLeft();

        if (left == 0) {
            return SwipeLayout.Status.Close;
        } else if (left == -dragRange) {
            return SwipeLayout.Status.Open;
        } else {
            return SwipeLayout.Status.Swiping;
        }
    }

    /**
     * Callbacks fire only on a change: Close to Swiping calls onStartOpen, Open to Swiping calls
     * onStartClose, and a move onto Open or Close calls onOpen or onClose; a direct Open to Close
     * gives only onClose.
     */
    protected void updateStatus() {
        //保存先前的状态
        SwipeLayout.Status preStatus = this.status;

        //重新获取一次状态
        this.status = computeStatus();
        //判断当前状态不等于之前的
        if (preStatus != this.status) {
            //滑动监听器不等于null
            if (this.swipeListener != null) {
                //当前为打开，则传入打开回调
                if (this.status == SwipeLayout.Status.Open) {
                    this.swipeListener.onOpen(this);
                }//当前为关闭，则传入关闭回调
                else if (this.status == SwipeLayout.Status.Close) {
                    this.swipeListener.onClose(this);
                } else if (this.status == SwipeLayout.Status.Swiping) {
                    if (preStatus == SwipeLayout.Status.Close) {
                        this.swipeListener.onStartOpen(this);
                    } else if (preStatus == SwipeLayout.Status.Open) {
                        this.swipeListener.onStartClose(this);
                    }
                }

            }
        }


    }

    /**
     * 关闭
     */
    protected void close() {
        this.animateClose(true);

    }

    /**
     * The back view is placed from the front's frame, then the front is moved to the top of the
     * drawing order so it covers the back.
     */
    private void layoutViews(boolean isOpenBackViewLeft) {
        Rect frontFrame = this.getFrontFrame(isOpenBackViewLeft);
        this.frontView.layout(frontFrame.left, frontFrame.top, frontFrame.right, frontFrame.bottom);
        Rect backViewRect = this.getBackFrame(frontFrame);
        this.backView.layout(backViewRect.left, backViewRect.top, backViewRect.right, backViewRect.bottom);
        this.bringChildToFront(this.frontView);
    }

    /**
     * With width 400, height 100 and dragRange 120, closed gives front 0..400 and back 400..520,
     * and open gives front -120..280 and back 280..400.
     */
    private Rect getBackFrame(Rect frontFrame) {
        return new Rect(frontFrame.right, 0, frontFrame.right + this.dragRange, 0 + this.mHeight);
    }

    private Rect getFrontFrame(boolean isOpenBackViewLeft) {
        int start = 0;
        if (isOpenBackViewLeft) {
            start = -this.dragRange;
        }

        return new Rect(start, 0, start + this.mWidth, 0 + this.mHeight);
    }

    /**
     * 打开
     */
    protected void open() {
        this.animateOpen(true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances a slide started by smoothSlideViewTo and returns true while it
        // is still moving, so another frame is posted until it lands.
        if (this.mHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void animateOpen(boolean isSmoothAnim) {
        int openLeftPositon = -this.dragRange;
        if (isSmoothAnim) {
            // smoothSlideViewTo returns false when the front is already at the target, and then no
            // frame is posted.
            if (this.mHelper.smoothSlideViewTo(this.frontView, openLeftPositon, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            this.layoutViews(true);
        }

    }

    public void animateClose(boolean isSmoothAnim) {
        if (isSmoothAnim) {
            if (this.mHelper.smoothSlideViewTo(this.frontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            this.layoutViews(false);
        }

    }

    public Status getStatus() {
        return status;
    }

    /**
     * Only replaces the stored status; no view moves, and the next updateStatus compares against
     * this value.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public SwipeListener getOnSwipeListener() {
        return swipeListener;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The callback field is set by its initializer before this line runs, so the helper
        // receives a non-null callback.
        this.mHelper = ViewDragHelper.create(this, this.callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.backView = this.getChildAt(0);
        // Children are taken by position: the first is the back view and the second the front
        // view, so the layout must declare them in that order.
        this.frontView = this.getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.mHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the helper are printed and ignored; returning true keeps the whole
            // gesture coming here.
            this.mHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.dragRange = this.backView.getMeasuredWidth();
        this.mWidth = this.getMeasuredWidth();
        this.mHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass puts the front back at the closed position after the superclass
        // layout.
        this.layoutViews(false);
    }

    public interface SwipeListener {
        /**
         * 开始关闭
         */
        void onStartClose(SwipeLayout view);

        /**
         * 打开
         */
        void onOpen(SwipeLayout view);

        void onClose(SwipeLayout view);

        void onStartOpen(SwipeLayout view);
    }
}
