/*
 * Shows one child view per adapter item and wraps the children into rows, each centred
 * horizontally. onMeasure groups the measured children into Line objects. layoutLines then turns
 * each child's position into extra left and top margins, which FrameLayout applies when it lays
 * them out. The measured flag limits this to one pass per set of children, and populateViews
 * resets it when the adapter reports a change. Clicking a child toggles its UserLabelBean's status
 * through the shared checkList.
 */
package com.dorsario.lock.user.integral.flowtaglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorsario.lock.user.integral.base.AutoCheckList;
import com.dorsario.lock.user.integral.bean.UserLabelBean;

import java.util.ArrayList;

public class FlowFrameLayout extends FrameLayout {
    private ListAdapter mAdapter;
    /**
     * Receives the toggled labels; setCheckList must be called before any child is clicked, since
     * the click listener uses this field.
     */
    private AutoCheckList<UserLabelBean> checkList;

    public FlowFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Guards the wrap pass: layoutLines adds to the margins in place, so a second pass would push
     * the views further over and down.
     */
    private boolean measured = false;

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures first; the wrap pass below overrides the measured size only on its
        // first run.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            int w = 0, h = 0; // this is the size of the measured dimensions
            lines.clear();
            Line line = new Line();
            int count = getChildCount();
            int lineWidth = 0;
            int lineHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // The child width and height used below include its margins, so row sums are
                // compared against the full spec width.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                childWidth += params.leftMargin + params.rightMargin;
                childHeight += params.topMargin + params.bottomMargin;

                // Starts a new row when this child would overflow the width minus padding. For
                // width 300, padding 10 on each side and a row already 200 wide, a 90-wide child
                // gives 200+90+20 = 310 > 300, so it opens the next row at width 90.
                if (lineWidth + childWidth + paddingLeft + paddingRight > widthSize) {
                    line.width = lineWidth;
                    line.height = lineHeight;
                    w = Math.max(w, lineWidth);
                    h += lineHeight;
                    lines.add(line);
                    line = new Line();
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    lineWidth += childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }

                line.views.add(child);

                // The overflow check never closes the last child's row, so that row is added here.
                if (i == count - 1) {
                    line.width = lineWidth;
                    line.height = lineHeight;
                    w = Math.max(lineWidth, w);
                    h += lineHeight;
                    lines.add(line);
                }
            }

            // Exact specs take priority; otherwise the width is the widest row, and the height is
            // the sum of the row heights plus vertical padding.
            w = (widthMode == MeasureSpec.EXACTLY) ? widthSize : w;
            h = (heightMode == MeasureSpec.EXACTLY) ? heightSize : h + paddingTop + paddingBottom;

            setMeasuredDimension(w, h);
            layoutLines();
            measured = true;
        }
    }

    private void layoutLines() {
        int lineNumber = lines.size();

        int paddingLeft;

        int ol = 0;

        for (int i = 0; i < lineNumber; i++) {
            Line line = lines.get(i);
            int viewNumber = line.views.size();
            int lineWidth = line.width;
            // Centres the row: with a measured width of 300 and a row 200 wide, the first child's
            // left margin grows by 50.
            paddingLeft = (getMeasuredWidth() - lineWidth) / 2; // here, we should center the line
            for (int j = 0; j < viewNumber; j++) { // here, we should layout the views
                View child = line.views.get(j);
                FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                // set view's margins
                params.leftMargin = paddingLeft + params.leftMargin;
                // The next child starts at this child's right edge plus its right margin, because
                // leftMargin now holds this child's full left offset.
                paddingLeft = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                // ol is the total height of the rows above, so each row sits directly below the
                // previous one.
                params.topMargin = ol + params.topMargin;
            }
            ol += line.height;
        }
    }

    public FlowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ArrayList<Line> lines = new ArrayList<Line>();
    private AdapterDataSetObserver mDataSetObserver;

    /**
     * Rebuilds every child from the adapter and clears measured so the next measure pass wraps
     * them again. Given the casts here and in the listener, adapter items must be UserLabelBean
     * and their views must be TextView.
     */
    private void populateViews() {
        removeAllViews();
        measured = false;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final UserLabelBean item = (UserLabelBean) mAdapter.getItem(i);
            View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(view -> {
                TextView tv = (TextView) view;
                boolean ok = false;
                // Deselecting always removes the label and flips it off. Selecting flips it on
                // only when checkList.add returns true; otherwise the view and the status stay as
                // they were.
                if (item.status) {
                    checkList.remove(item);
                    ok = true;
                } else {
                    ok = checkList.add(item);
                }
                if (ok) {
                    item.status = !item.status;
                    tv.setSelected(item.status);
                }
            });

            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children without params get wrap_content FrameLayout params, which the
            // FrameLayout.LayoutParams casts in onMeasure and layoutLines rely on.
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addView(child, i, params);
        }
    }

    /**
     * Only swaps the observer and clears the views. Children appear when the adapter next reports
     * a change, which calls populateViews.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    public void setCheckList(AutoCheckList<UserLabelBean> autoCheckList) {
        this.checkList = autoCheckList;
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }

        @Override
        public void onInvalidated() {
            // Invalidation keeps the current children as they are.
            super.onInvalidated();
        }
    }

    /**
     * One row: width is the sum of its children's widths with margins, and height is the tallest
     * child with margins.
     */
    class Line {
        private int width;
        private int height;
        private ArrayList<View> views = new ArrayList<View>();
    }
}
