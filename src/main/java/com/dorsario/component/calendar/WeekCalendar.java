package com.dorsario.component.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorsario.component.R;

/**
 * The week calendar: a row of the seven day names (Monday first) above the pager of weeks. The
 * WeekCalendar attributes style it (styleAttrs is null when it was built in code).
 */
public class WeekCalendar extends LinearLayout {

    TypedArray styleAttrs;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.WeekCalendar);
        }
        GridView dayNames = new GridView(context);
        dayNames.setNumColumns(7);
        dayNames.setAdapter(new WeekDayAdapter(this));
        addView(dayNames, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!isInEditMode()) {
            addView(new WeekPager(context, attrs), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
