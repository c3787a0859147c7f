package com.dorsario.component.pickerview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines, a
 * few neighbours above and below. Dragging or flinging turns the wheel item by item; each
 * change of the current item is told to the changed listeners. A cyclic wheel wraps around.
 */
public class WheelView extends View {

    /** Told the picked items when a picker built on wheels is confirmed. */
    public interface OnItemSelectedListener {
        void onItemSelected(List result);
    }

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mScrollOffset;
    private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(18 * density);
        mCenterPaint.setColor(0xFF000000);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFCCCCCC);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy(dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int items = Math.round(-vy / 1000f);
                setCurrentItem(mCurrentItem + items);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        if (mCurrentItem >= count) mCurrentItem = Math.max(0, count - 1);
        mScrollOffset = 0;
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return mAdapter;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves to the item; out of range it wraps on a cyclic wheel and is clamped otherwise.
     * Changed listeners are told when the item differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : new ArrayList<>(mChangedListeners)) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        mChangedListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        addChangedListener(listener);
    }

    public void removeChangedListener(OnWheelChangedListener listener) {
        mChangedListeners.remove(listener);
    }

    private float itemHeight() {
        return mCenterPaint.getTextSize() * 2.2f;
    }

    private void scrollBy(float dy) {
        mScrollOffset += dy;
        float h = itemHeight();
        int steps = (int) (mScrollOffset / h);
        if (steps != 0) {
            mScrollOffset -= steps * h;
            setCurrentItem(mCurrentItem + steps);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        boolean handled = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mScrollOffset = 0;
            invalidate();
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mLinePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mLinePaint);
        if (count == 0) return;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = mAdapter.getItemText(index);
            if (text == null) continue;
            Paint paint = i == 0 ? mCenterPaint : mTextPaint;
            float y = centerY + i * h - mScrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text.toString(), x, y, paint);
        }
    }
}
