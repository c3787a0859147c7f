/*
 * Shows up to five adapter pages as a stacked deck: the top card sits at full size and each card
 * below is shifted by mCardOffset and shrunk 8% per layer. A ViewDragHelper lets the user drag
 * only the top card. On release the card either slides back, or leaves off the bottom and is
 * queued in mDismissedViews. When settling ends (computeScroll) or a new touch starts,
 * settleTopCard destroys the top page, loads the next page into the window, advances mCurrentIndex
 * and notifies CardSwitchListener. setSelection needs an adapter already set, because it calls the
 * adapter before any other check.
 */
package com.dorsario.lock.views.cardslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class CardSlidePanel extends ViewGroup {
    private final ViewDragHelper mDragHelper;
    private PagerAdapter mAdapter;
    private AdapterObserver mObserver;
    private CardSwitchListener mCardSwitchListener;
    // 拖动的容器
    private List<CardEntry> mCards = new ArrayList<>();
    //已经拖到不可见的view
    private List<View> mDismissedViews = new ArrayList<>();
    /**
     * When true, a deck with one card or none still takes touches and can be dragged.
     */
    private boolean mCanSlideOnlyOne = false;
    // 记录初始左上角坐标
    private int mOriginX = 0;
    private int mOriginY = 0;
    private int mCardPadding = 0;
    /**
     * Vertical pixel shift per stack layer. The default of -60 moves layer 1 up 60 px and layer 2
     * up 120 px, so the cards behind peek above the top card.
     */
    private int mCardOffset = -60;
    /**
     * Guards the reset and removal of the pending dismissed view in settleTopCard.
     */
    private Object mLock = new Object();
    /**
     * Adapter position of the top card. The loaded window covers mCurrentIndex to mCurrentIndex+4.
     */
    private int mCurrentIndex = 0;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute 0 is the card padding and attribute 1 is the per-layer offset; each keeps its
        // field default when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.card);
        mCardPadding = a.getDimensionPixelSize(0, mCardPadding);
        mCardOffset = a.getDimensionPixelSize(1, mCardOffset);
        // A sensitivity below 1 makes the helper need slightly more movement before a drag starts.
        mDragHelper = ViewDragHelper.create(this, 0.8f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(1);
        a.recycle();
    }

    /**
     * view中的自定义滚动会执行
     */
    @Override
    public void computeScroll() {
        // Keeps animating while the helper is settling a card. Once it stops and is idle, any card
        // that was slid away is finalized.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            int state = mDragHelper.getViewDragState();
            // 0 为空闲状态
            if (state == 0)
                settleTopCard();
        }

    }

    /**
     * The card is hidden and handed to destroyItem with its stored position before it leaves the
     * list, so the adapter releases the right page.
     */
    private void removeTopCard(){
        if (mCards.size() <= 0)
            return;
        CardEntry entry = mCards.get(0);
        entry.view.setVisibility(View.GONE);
        mAdapter.destroyItem(this, entry.position, entry.view);
        mCards.remove(0);
    }

    /**
     * Returns -1 once the deck is empty, for example after the last page has been swiped.
     */
    public int getCurPosition(){
        if (mCards.size() > 0)
            return mCurrentIndex;
        else
            return -1;
    }

    /**
     * 左边view稳定后填充选进来的数据
     */
    private void settleTopCard() {
        // Nothing is pending unless releaseCard queued a view, so repeated calls from
        // computeScroll and touch-down do no work.
        if (mDismissedViews.size() == 0)
            return;
        synchronized (mLock) {
            //恢复到初始位置
            View child = mDismissedViews.get(0);
            child.offsetLeftAndRight(mOriginX - child.getLeft());
            // 1 - 2*0.08 = 0.84, so this puts the dismissed view at the offset and scale of layer
            // 2 before the adapter releases it.
            child.offsetTopAndBottom(mOriginY - child.getTop() + (mCardOffset * 2));
            child.setScaleX(0.84000003f);
            child.setScaleY(0.84000003f);
            applyCardAlpha();
            advanceWindow();
            mDismissedViews.remove(0);
            if (mCardSwitchListener != null)
                mCardSwitchListener.onCardSwiped(getCurPosition());
        }
    }

    /**
     * With 7 pages at index 0, page 5 is loaded and the index becomes 1. At index 2, 7 is not
     * below 7, so nothing loads but the index still becomes 3. On the last page the index stays
     * put while its card is removed.
     */
    private void advanceWindow() {
        //移除第一个项
        removeTopCard();
        //补充一个Item
        final int count = mAdapter.getCount();
        if (mCurrentIndex < count - 1) {
            if (mCurrentIndex + 5 < count) {
                loadItem(mCurrentIndex + 5);
            }
            ++mCurrentIndex;
        }
    }

    /**
     * Fades only layer 2 and deeper: layer 2 gets 0.6, layer 3 gets 0.4, layer 4 gets 0.2. The top
     * two layers keep the alpha set elsewhere.
     */
    private void applyCardAlpha() {
        int count = mCards.size();
        for (int i = 2; i < count; ++i) {
            mCards.get(i).view.setAlpha(1.f - i * 0.2f);
        }
    }


    /**
     * finalX is the drag distance plus mOriginX with the drag's sign. With the origin at 40 and
     * the card dragged right by 30, the card leaves toward x = 70 and y = the panel height.
     */
    private void releaseCard(View releasedChild, float xvel, float yvel) {
        int finalX = mOriginX, finalY = mOriginY;
        int relativeX = releasedChild.getLeft() - mOriginX;
        int relativeY = releasedChild.getTop() - mOriginY;
        // Forcing 1 makes a straight-down release still end at x ≠ mOriginX. Without it, an origin
        // of 0 would give finalX 0, and the view would never be queued.
        if (relativeX == 0) relativeX = 1;

        //不在中心位置就移除掉
        if (yvel > 900) {
            int xOffset = relativeX > 0 ? mOriginX: -mOriginX;
            finalY = getMeasuredHeight();
            finalX = relativeX + xOffset;
        } else if (relativeY > 300){
            int xOffset = relativeX > 0 ? mOriginX: -mOriginX;
            finalY = getMeasuredHeight();
            finalX = relativeX + xOffset;
        }


        // Only a card sent away from the origin changes finalX, so only such cards wait for
        // settleTopCard.
        if (finalX != mOriginX)
            mDismissedViews.add(releasedChild);

        if (mDragHelper.smoothSlideViewTo(releasedChild, finalX, finalY)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

        if (mCardSwitchListener != null) {
            mCardSwitchListener.onCardReleased(mCurrentIndex);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With one card or none, and no single-slide permission, the panel only reports the
        // touch-down and leaves events to the children.
        if (!mCanSlideOnlyOne && mCards.size() <= 1) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (mCardSwitchListener != null)
                    mCardSwitchListener.onCardTouchDown(mCurrentIndex);
            }
            return false;
        }
        boolean intercepted = mDragHelper.shouldInterceptTouchEvent(ev);
        // A new single-finger press first finalizes any card still pending. Returning false on the
        // down lets children see it, while later moves can still be intercepted once the helper
        // starts dragging.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (ev.getPointerCount() <= 1) {
                settleTopCard();
            }
            return false;
        }

        return intercepted;
    }


    /**
     * Lays every card out at the same spot, centered and at the top padding, then shifts and
     * scales it by layer. With 5 cards, card 4 takes layer 3's offset (-180) and scale (0.76), so
     * it hides exactly behind card 3.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = mCards.size();
        if (count <= 0)
            return;
        for (int i = 0; i < count; ++i) {
            CardEntry entry = mCards.get(i);
            int itemHeight = entry.view.getMeasuredHeight();
            int itemWidth = entry.view.getMeasuredWidth();
            //垂直排列
            int childLeft = (getMeasuredWidth() - itemWidth) / 2;
            int childTop = getPaddingTop();
            int childRight = childLeft + itemWidth;
            int childBottom = childTop + itemHeight;
            entry.view.layout(childLeft, childTop, childRight, childBottom);
            int offset = mCardOffset * i;
            float scale = 1.f - i * 0.08f;
            if (count > 3 && i > count - 2) {
                offset = mCardOffset * (count - 2);
                scale = 1.f - (count - 2) * 0.08f;
            }
            entry.view.setRotationX(0.f);
            entry.view.offsetTopAndBottom(offset);
            entry.view.setScaleX(scale);
            entry.view.setScaleY(scale);
        }
        // Bringing cards to front from last to first leaves card 0 drawn on top, and visibility
        // and alpha left from an earlier drag are reset.
        for (int i = count - 1; i >= 0; --i) {
            View child = mCards.get(i).view;
            child.bringToFront();
            child.setVisibility(View.VISIBLE);
            child.setAlpha(1);
        }

        applyCardAlpha();
        CardEntry topCard = mCards.get(0);
        // The top card carries no offset, so its laid-out corner is the origin used by drags,
        // releases and stack interpolation.
        mOriginX = topCard.view.getLeft();
        mOriginY = topCard.view.getTop();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSizeAndState(widthSize, widthMeasureSpec, 0),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0));
    }

    /**
     * Returns true so the panel keeps getting the rest of the gesture. Any exception from the
     * helper is printed and swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanSlideOnlyOne && mCards.size() <= 1)
            return false;
        try {
            mDragHelper.processTouchEvent(event);
        } catch (Exception e){
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Pages of the old adapter are destroyed inside a startUpdate/finishUpdate pair before the
     * switch. The window is then loaded from mCurrentIndex, which was reset to 0.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (CardEntry entry : mCards) {
                mAdapter.destroyItem(this, entry.position, entry.view);
            }
            mAdapter.finishUpdate(this);
            mCards.clear();
            mCurrentIndex = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mObserver == null) {
                mObserver = new AdapterObserver();
            }
            mAdapter.registerDataSetObserver(mObserver);
            loadPages(mCurrentIndex);
        }
    }

    public void setCanSlideOnlyOne(boolean canSlideOnlyOne) {
        this.mCanSlideOnlyOne = canSlideOnlyOne;
    }

    public void setCardSwitchListener(CardSwitchListener listener){
        mCardSwitchListener = listener;
    }

    public View getCurrentView(){
        if (mCards.size() > 0)
            return mCards.get(0).view;
        return null;
    }

    /**
     * Positions at or beyond the count are ignored, and so is the current one. Otherwise every
     * loaded page is destroyed and a new window is loaded from the position.
     */
    public void setSelection(int position){
        if (mAdapter.getCount() <= position)
            return;
        if (mCurrentIndex != position){
            while (mCards.size() > 0)
                removeTopCard();
            mCurrentIndex = position;
            loadPages(mCurrentIndex);
            postInvalidate();
        }
    }

    /**
     * Follows the MeasureSpec rules: EXACTLY gives the spec size, and UNSPECIFIED gives the wanted
     * size. AT_MOST gives the smaller of the two, and when the spec is smaller the high too-small
     * state bit is set.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | 0x1000000;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result | (childMeasuredState & 0xff000000);
    }

    /**
     * Returns 0 when the view is not in the deck, so callers treat such a view like the top card.
     */
    private int indexOfCard(View child) {
        int N = mCards.size();
        for (int i = 0; i < N; i++) {
            if (mCards.get(i).view == child) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Drag distance is |dx| + |dy| over 400. After dragging 100 down and 60 right, percent is 0.4,
     * so layer 1 moves 40% toward the top spot, layer 2 moves 20%, and layer 3 stays where it was.
     */
    private void updateCardStack(View child) {
        int pos = child.getLeft();
        final float percent = (Math.abs(child.getTop() - mOriginY) + Math.abs(pos - mOriginX)) / (400.f);
        float percent1 = ((percent - 0.2f));
        float percent2 = (percent1 - 0.2f);

        percent1 = percent1 < 0.f ? 0.f : percent1 > 1 ? 1.f : percent1;
        percent2 = percent2 < 0.f ? 0.f : percent2 > 1 ? 1.f : percent2;
        applyCardAlpha();
        placeCard(child, percent > 1.f ? 1.f : percent, 1);
        placeCard(child, percent1, 2);
        placeCard(child, percent2, 3);
    }

    /**
     * Interpolates the card at index+layer from its resting offset and scale toward those of the
     * layer above. With offset -60, layer 1 and percent 0.5, toY is -30 and the scale is 0.96.
     */
    private void placeCard(View child, float percent, int layer) {
        int index = indexOfCard(child);
        int toY = mCardOffset * layer;
        toY = (int) (toY + ((mCardOffset * (layer - 1)) - toY) * percent);
        float toScale = 1.f - layer * 0.08f;
        toScale = toScale + ((1.f - (layer - 1) * 0.08f) - toScale) * percent;
        if (index + layer >= mCards.size())
            return;
        CardEntry entry = mCards.get(index + layer);
        // The shift is relative to the card's current top, so the card ends exactly at mOriginY +
        // toY however far it had moved before.
        entry.view.offsetTopAndBottom(toY - entry.view.getTop() + mOriginY);
        entry.view.setScaleX(toScale);
        entry.view.setScaleY(toScale);
    }


    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only the top card's movement drives fading and the stack's response.
            if (indexOfCard(changedView) > 0)
                return;
            //透明度
            if (top > mOriginY) {
                //透明度1～0
                float alpha = (float) mOriginY / (float) top;
                changedView.setAlpha(alpha);
            } else
                changedView.setAlpha(1);
            updateCardStack(changedView);
        }

        //直到手指放开位置才开始调用
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            releaseCard(releasedChild, xvel, yvel);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child.getVisibility() != VISIBLE)
                return false;
            // Only the visible top card can be grabbed.
            return indexOfCard(child) <= 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper count horizontal movement when deciding to start a
            // drag.
            return 128;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Both axes are left unclamped, so the card follows the finger freely.
            return  left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
             return  top;
        }
    }

    /**
     * Any data change or invalidation destroys all loaded pages and restarts at position 0.
     */
    private void dataSetChanged() {
        while(mCards.size() > 0)
            removeTopCard();
        mCurrentIndex = 0;
        loadPages(mCurrentIndex);
    }


    private void loadItem(int position) {
        CardEntry entry = new CardEntry();
        entry.position = position;
        // The cast requires instantiateItem to return the page's View itself.
        entry.view = (View) mAdapter.instantiateItem(this, position);
        mCards.add(entry);
    }

    private void loadPages(int startPosition) {
        // Loads at most five pages, and fewer near the end of the adapter.
        int end = Math.min(startPosition + 5, mAdapter.getCount());
        for (int i = startPosition; i < end; ++i) {
            loadItem(i);
        }
    }


    /**
     * Pairs each loaded view with its adapter position, so destroyItem gets the position the page
     * was created for.
     */
    private class CardEntry {
        int position;
        View view;
    }

    /**
     * onCardSwiped receives the new current position, or -1 when the deck is empty. The touch-down
     * and release callbacks receive mCurrentIndex.
     */
    public interface CardSwitchListener {
        void onCardSwiped(int position);
        void onCardTouchDown(int position);
        void onCardReleased(int position);
    }

    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }
}
