/*
 * A ListView whose construction and measuring defer to ListView, plus a setAdapter overload for an
 * ExpandableListAdapter that records the adapter and clears laid-out children when it changes.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

public class ExcelLayout extends ListView {

    private ExpandableListAdapter mAdapter;
    public ExcelLayout(Context context) {
        this(context,null);
    }

    public ExcelLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ExcelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

    }

    /**
     * The parameter type differs from ListView's, so this overloads rather than overrides; passing
     * the stored adapter again does nothing.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        if (adapter != mAdapter) {
            this.removeAllViewsInLayout();
            mAdapter = adapter;
        }
    }
}
