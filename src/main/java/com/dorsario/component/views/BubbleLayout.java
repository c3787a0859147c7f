/*
 * Lays out adapter-supplied children as non-overlapping circles scattered at random, with any
 * bubble flagged center pinned to the middle. onMeasure sizes each child, derives its bubble's
 * diameter and places the center bubbles; placeBubbles then draws random centers for the rest and
 * keeps one only when isPositionValid accepts its gaps to every bubble placed so far. A shared
 * check counter caps the work of a pass, and going over it throws an exception that restarts
 * placement. onLayout positions child i around bubble i, so bubbles and children must stay in the
 * same order, which setAdapter keeps by building both together.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机摆放子 View 的泡泡布局
 */
public class BubbleLayout extends ViewGroup {

    /**
     * One entry per child, index-aligned with the child views.
     */
    private List<Bubble> bubbles;
    /**
     * Bubbles whose positions are fixed in the current pass; new candidates are checked only
     * against these.
     */
    private List<Bubble> placedBubbles;
    private Random random;
    //规定最大尝试摆放次数,防止无限循环
    private int maxIterations;
    //当前的尝试摆放次数
    private int iterations;
    //本次测量中重新摆放的轮数,达到 10 轮后保留最后一轮的位置
    private int restarts;
    private BubbleAdapter adapter;

    //两个元素之间的最小距离
    private float minDistance;
    //与至少一个已摆放元素的间距需小于此值
    private float maxDistance;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Non-center bubbles get random centers until one passes isPositionValid. When the check
     * budget runs out, all non-center bubbles are cleared and placement starts over, for at most
     * 10 rounds per measure pass; after that the bubbles keep the places of the last round.
     */
    private void placeBubbles(int width, int height) {
        try {
            int size = bubbles.size();
            Bubble bubble;
            // Bubbles are placed in list order, so each is checked only against center bubbles and
            // earlier ones.
            for (int i = 0; i < size; i++) {
                bubble = bubbles.get(i);
                if (!bubble.center) {
                    do {
                        //左右均匀随机分布, 中心点应该要在间距之内
                        bubble.x = random.nextInt(Math.max(1, width - bubble.diameter - getPaddingLeft() - getPaddingRight())) + bubble.diameter / 2 + getPaddingLeft();
                        bubble.y = random.nextInt(Math.max(1, height - bubble.diameter - getPaddingTop() - getPaddingBottom())) + bubble.diameter / 2 + getPaddingTop();
                    } while (!isPositionValid(bubble));//只有这个点合法的时候,继续尝试摆放下一个
                    placedBubbles.add(bubble);
                }
            }
        } catch (PerformTooMuchException e) {
            e.printStackTrace();
            // After the tenth overflow the pass gives up: bubbles already added keep their spots,
            // the one being tried keeps its last rejected candidate and later ones keep whatever x
            // and y they held.
            if (++restarts >= 10) {
                return;
            }
            // 尝试次数过多，重置非中心元素后重新摆放
            placedBubbles.clear();
            int size = bubbles.size();
            Bubble bubble;
            for (int i = 0; i < size; i++) {
                bubble = bubbles.get(i);
                if (bubble.center) {
                    placedBubbles.add(bubble);
                } else {
                    bubble.x = 0;
                    bubble.y = 0;
                }
            }
            placeBubbles(width, height);
        }
    }

    /**
     * 检查当前元素与所有已摆放元素的间距：都不小于最小距离，且至少与一个元素的间距小于最大距离
     */
    private boolean isPositionValid(Bubble bubble) {
        boolean valid = false;
        int size = placedBubbles.size();
        double deltaDistance;
        int k = 0;
        for (int i = 0; i < size; i++) {
            // Counts every pairwise check across the whole measure pass, not per bubble, so the
            // 5000-check budget is shared by all bubbles.
            iterations++;
            //和其他的泡泡的间距要合法
            deltaDistance = bubble.gapTo(placedBubbles.get(i));
            Log.i("BubbleLayout", "deltaDistance = " + deltaDistance + " k = " + iterations);
            if (iterations > maxIterations) {
                // Reset before throwing so the restarted round gets a fresh budget.
                iterations = 0;
                throw new PerformTooMuchException(" this method has been running more than " + maxIterations + " times");
            }
            if (deltaDistance < minDistance) {
                return false;
            } else {
                if (deltaDistance < maxDistance) {
                    //需要至少有一个相连
                    k = k + 1;
                }
            }
        }
        // With nothing placed yet any spot is accepted; otherwise the candidate needs at least one
        // neighbour closer than maxDistance, so each new bubble sits near one already placed.
        if (k >= 1 || size == 0) {
            valid = true;
        }

        return valid;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        maxIterations = 5000;
        random = new Random();
        bubbles = new ArrayList<Bubble>();
        placedBubbles = new ArrayList<Bubble>();
        // Defaults of 5dp and 15dp are converted to pixels and then replaced by the minDistance
        // and maxDistance attributes when those are set.
        minDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        minDistance = ta.getDimension(R.styleable.BubbleLayout_minDistance, minDistance);
        maxDistance = ta.getDimension(R.styleable.BubbleLayout_maxDistance, maxDistance);
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("BubbleLayout", "changed = " + changed + " l = " + l + " t = " + t + " r = " + r + " b = " + b);
        int children = getChildCount();
        for (int i = 0; i < children; i++) {
            View child = getChildAt(i);
            // Assumes child i belongs to bubble i, which holds for views added by setAdapter.
            Bubble bubble = bubbles.get(i);
            int left = bubble.x - bubble.diameter / 2;
            int top = bubble.y - bubble.diameter / 2;
            // Each child gets a diameter-sized square centred on its bubble, even if one of its
            // measured sides was smaller.
            child.layout(left, top, left + bubble.diameter, top + bubble.diameter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Counters and the placed list are reset on every measure, so each pass draws a fresh
        // random layout.
        iterations = 0;
        restarts = 0;
        placedBubbles.clear();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.w("BubbleLayout", "width = " + width + " height = " + height);

        int children = getChildCount();
        int size;
        for (int i = 0; i < children; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            Bubble bubble = bubbles.get(i);
            // The larger side becomes the diameter, so an 80x50 child counts as an 80 px circle.
            size = Math.max(child.getMeasuredWidth(), child.getMeasuredHeight());
            bubble.diameter = size;

            if (bubble.center) {
                // Center bubbles are added before random placement so every random candidate is
                // checked against them.
                bubble.x = width / 2;
                bubble.y = height / 2;
                placedBubbles.add(bubble);
            }
        }

        //随机摆放
        placeBubbles(width, height);
    }

    public void setAdapter(BubbleAdapter adapter) {
        // Views and bubbles are rebuilt together so index i in bubbles matches child i; a null
        // adapter leaves the layout empty.
        removeAllViews();
        bubbles.clear();
        if (this.adapter != adapter) {
            this.adapter = adapter;
        }
        if (this.adapter != null) {
            int count = this.adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                final int position = i;
                final Bubble bubble = this.adapter.createBubble(position, this);//由适配器创建泡泡

                bubbles.add(bubble);

                // The adapter must supply a bubble with a view. Each click toggles the bubble's
                // selected flag and, if a listener is set, reports its position and new state.
                bubble.view.setOnClickListener(view -> {
                    bubble.selected = !bubble.selected;
                    if (mListener != null) {
                        mListener.onSelectionChanged(position, bubble.selected);
                    }
                });

                addView(bubble.view);
            }
        }
    }

    private OnItemSelectedListener mListener;

    public void setOnItemSelectionChangeListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onSelectionChanged(int position, boolean select);
    }

    public interface BubbleAdapter {
        int getItemCount();

        Bubble createBubble(int position, ViewGroup parent);
    }

    /**
     * Thrown only by isPositionValid to unwind placement out of its loops; placeBubbles catches
     * it.
     */
    class PerformTooMuchException extends RuntimeException {
        public PerformTooMuchException() {
            super();
        }

        public PerformTooMuchException(String String) {
            super(String);
        }
    }

    public static class Bubble {
        private int backgroundColor;
        private int textColor;
        private int style;
        private int strokeWidth;

        /**
         * Center coordinates in pixels within this layout, set during measure.
         */
        private int x;
        private int y;
        private String id;
        private String text;
        private float value;
        private int diameter;
        private boolean center;
        private boolean selected;
        private View view;

        public void setCenter(boolean center) {
            this.center = center;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getStyle() {
            return style;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }


        // 圆心距离减去两者半径之和
        public double gapTo(Bubble sibling) {
            // Example: centers (0,0) and (30,40) with diameters 20 and 30 give 50 - 25 = 25 px; a
            // negative result means the circles overlap. The radius sum uses integer division, so
            // odd totals round down.
            Double result = Math.sqrt((sibling.x - x) * (sibling.x - x) + (sibling.y - y) * (sibling.y - y)) - (sibling.diameter + diameter) / 2;
            return result;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public float getValue() {
            return value;
        }

        public View getView() {
            return view;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
