/*
 * A vertical date picker that places month headers and days in a seven-column RecyclerView grid
 * and tracks either one day or a start and end range. The constructor runs in a fixed order:
 * default calendars and entities, then the inflated layout, then the XML select and locate
 * attributes, and finally the adapter. Grid clicks report back through a MonthCallbackAdapter.
 * While attached, the view subscribes to DayTimeEvent on the main thread and forwards each event
 * to its OnDaySelectedListener.
 */
package com.dorsario.component.calendar.monthView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.ColorIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import com.dorsario.lock.StyleableAttrs;

import com.dorsario.component.bean.SubscribeHelper;

import rx.android.schedulers.AndroidSchedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的选择的组件
 * <p>
 * 1.构建日期的区间，日期的排列  setCalendarRange
 * 2.设置日期的监听 setOnItemClickListener
 */
public class CalendarSelectView extends LinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Context context;
    private int selectType;   /*显示模式单选或者多选*/
    private int locatePosition ;    /*定位模式*/
    GridLayoutManager layoutManager;
    /**
     * initAdapter replaces this on every call. RowSpanLookup and ItemSpaceDecoration read its
     * month map to find which positions are headers.
     */
    CalendarAdapter adapter;

    private SubscribeHelper mSubscribeHelper;

    /**
     * These are the values of locatePosition. applyLocatePosition tests END by name and the today
     * case as the literal 1; any other value falls into the start branch.
     */
    private final int START = 0;  /*起始位置*/
    private final int TODAY =1;  /*当天*/
    private final int END = 2;/*最后一天*/
    private LinearLayout timeParent;  /*隐藏时间对象的父view里面会包含*/
    private TextView leftTimeView;    /*左边时间view*/
    private TextView rightTimeView;   /*右边时间view*/
    private TextView clear;
    private TextView confirm;
    private TextView define;

    /**
     * The selectable bounds, with time of day cleared to midnight by normalizeCalendars.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    /**
     * Raw copies of the bounds, taken before the time is cleared. initAdapter builds its month map
     * from these.
     */
    Calendar rangeStart;
    Calendar rangeEnd;

    /**
     * This value is handed to the adapter and changes only through setSelectedDate, which rebuilds
     * the adapter.
     */
    long selectedDate;  /*选中的日期*/

    //定义的两个实体对象
    DayTimeEntity startEntity;
    /**
     * These two objects are the current selection and are filled in place, never replaced. In
     * single mode, applyLocatePosition copies the end into the start.
     */
    DayTimeEntity endEntity;
    private OnDaySelectedListener itemClickListener;
    private ConfirmCallback confirmCallback;

    public CalendarSelectView(Context context) {
        this(context, null);
    }

    public CalendarSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /*初始化操作*/
    public CalendarSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // initCalendars must run first because applyLocatePosition, reached from readAttributes,
        // reads endCalendar and both entities. initView must precede readAttributes because
        // updateButtonVisibility touches the inflated views. The adapter comes last so it sees the
        // final selectType and entities.
        initCalendars();
        initView(context);
        readAttributes(attributeSet);
        initAdapter();
    }

    /**
     * 读取选择模式和定位模式
     */
    private void readAttributes(AttributeSet attributeSet) {
        // Without an attribute set, selectType and locatePosition keep their field default of 0.
        // In that case neither the button setup nor the preselection runs.
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableAttrs.calendarSelect);
            selectType = a.getInt(StyleableAttrs.calendarSelect_select_type, 1);    /*1:单选 2:多选*/
            updateButtonVisibility();
            locatePosition = a.getInt(StyleableAttrs.calendarSelect_locate_position, 0);   /*0:起始位置 1:当天 2:最后一天*/
            applyLocatePosition();
            a.recycle();
        }
    }

    /**
     * 定位的位置:0:起始位置 1:当天 2:最后一天
     */
    private void applyLocatePosition() {
        if (locatePosition == 1) {
            Calendar todayCal = Calendar.getInstance();
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            // Both sides are at midnight, so today wins when it is earlier than or equal to the
            // last day. For example, if endCalendar is the 10th and today is the 12th, the 10th is
            // chosen.
            if (todayCal.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
                endEntity.year = todayCal.get(Calendar.YEAR);
                endEntity.month = todayCal.get(Calendar.MONTH);
                endEntity.day = todayCal.get(Calendar.DAY_OF_MONTH);
            } else {
                //当天晚于结束日期，直接选择最后一天
                endEntity.year = endCalendar.get(Calendar.YEAR);
                endEntity.month = endCalendar.get(Calendar.MONTH);
                endEntity.day = endCalendar.get(Calendar.DAY_OF_MONTH);
            }
        } else if (locatePosition == END) {
            endEntity.year = endCalendar.get(Calendar.YEAR);
            endEntity.month = endCalendar.get(Calendar.MONTH);
            endEntity.day = endCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            endEntity.year = startCalendar.get(Calendar.YEAR);
            endEntity.month = startCalendar.get(Calendar.MONTH);
            endEntity.day = startCalendar.get(Calendar.DAY_OF_MONTH);
        }
        // In single mode the start is set to the same day as the end, so the pair marks one day.
        if (endEntity.day != 0 && selectType == 1) {
            startEntity.year = endEntity.year;
            startEntity.month = endEntity.month;
            startEntity.day = endEntity.day;
        }
        onSelectionChanged();
    }

    /*初始化布局*/
    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Attaches the layout as children of this view, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(LayoutIds.global_view_calendar_select, this, true);
        setBackgroundColor(ContextCompat.getColor(context, ColorIds.calendar_bg));
        leftTimeView = findViewById(ResourceIds.left_time);
        rightTimeView = findViewById(ResourceIds.right_time);
        recyclerView = findViewById(ResourceIds.recycleView);
        define = findViewById(ResourceIds.define);
        timeParent = findViewById(ResourceIds.time_parent);
        clear = findViewById(ResourceIds.clear);
        confirm = findViewById(ResourceIds.confirm);
    }

    /*初始化数据*/
    private void initAdapter() {
        // Seven spans, one per weekday column, laid out vertically without reversal.
        layoutManager = new GridLayoutManager(getContext(), 7, LinearLayoutManager.VERTICAL, Boolean.FALSE);
        layoutManager.setSpanSizeLookup(new RowSpanLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added only while adapter is still null, on the first call. Later calls
        // from setSelectedDate therefore do not stack extra spacing.
        if (adapter == null) {
            recyclerView.addItemDecoration(new ItemSpaceDecoration());
        }
        // The month map comes from rangeStart and rangeEnd, which keep their time of day. The
        // bounds and entities passed alongside are the midnight versions.
        adapter = new CalendarAdapter(CalendarUtils.buildMonthMap(rangeStart, rangeEnd), selectType, startCalendar, endCalendar, startEntity, endEntity, selectedDate);
        adapter.setListener(callback);
        recyclerView.setAdapter(adapter);
        adapter.notifyListener();
    }

    private void updateButtonVisibility() {
        // Single mode hides the whole time and action area. Mode 2 shows everything except
        // confirm, which keeps its layout visibility. Any other value changes nothing.
        if (selectType == 1) {
            define.setVisibility(GONE);
            timeParent.setVisibility(GONE);
            clear.setVisibility(GONE);
            confirm.setVisibility(GONE);
        } else if (selectType == 2) {
            define.setVisibility(VISIBLE);
            timeParent.setVisibility(VISIBLE);
            clear.setVisibility(VISIBLE);

        }
    }

    /*保存原始区间，并将日历的时分秒都置0*/
    private void normalizeCalendars() {
        rangeStart.setTimeInMillis(startCalendar.getTimeInMillis());
        rangeEnd.setTimeInMillis(endCalendar.getTimeInMillis());
        // Only the four time fields are cleared and the date stays. For example, 15:42 on a day
        // becomes 00:00 on that same day, and two times on one day then compare equal.
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 初始化日历
     */
    private void initCalendars() {
        Calendar todayCal = Calendar.getInstance();
        startEntity = new DayTimeEntity(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), 0, -1, -1);
        // Start and end are two separate objects built from the current year and month, so they
        // can change independently.
        endEntity = new DayTimeEntity(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), 0, -1, -1);

        startCalendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A parse failure is only printed, which leaves startCalendar at the current moment.
            startCalendar.setTime(simpleDateFormat.parse("2018-07-01"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The end bound defaults to now, so the default range runs from the fixed start up to
        // today.
        endCalendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        endCalendar.setTime(date);

        rangeStart = Calendar.getInstance();
        rangeEnd = Calendar.getInstance();

        normalizeCalendars();
    }

    @Override
    protected void onAttachedToWindow() {
        //在attachedwindow中进行注册
        super.onAttachedToWindow();
        // The helper is made once and kept across detach and reattach. Each attach subscribes a
        // fresh RangeEventSubscriber on the Android main thread, and each detach unsubscribes.
        if (mSubscribeHelper == null) {
            mSubscribeHelper = new SubscribeHelper();
        }
        mSubscribeHelper.subscribe(DayTimeEvent.class, new RangeEventSubscriber(this), AndroidSchedulers.mainThread());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscribeHelper != null) {
            mSubscribeHelper.unsubscribe();
        }
    }

    public void setCalendarRange(Calendar startCal, Calendar endCal, DayTimeEntity startEntity, DayTimeEntity endEntity) {
        if (startCal != null && endCal != null) {
            // Equal bounds are accepted and give a one-day range; only an end strictly before the
            // start is rejected.
            if (endCal.getTimeInMillis() < startCal.getTimeInMillis()) {
                throw new IllegalStateException("结束日期不能早于开始日期");
            }
            startCalendar.setTimeInMillis(startCal.getTimeInMillis());
            endCalendar.setTimeInMillis(endCal.getTimeInMillis());
            // This also overwrites rangeStart and rangeEnd with the new raw bounds.
            normalizeCalendars();
            //重新设置
            setStartEndTime(startEntity, endEntity);
            if (adapter != null) {
                // The adapter gets a month map built from the caller's calendars exactly as
                // passed, not from the midnight copies.
                adapter.setData(CalendarUtils.buildMonthMap(startCal, endCal));
            }
        } else {
            // If either calendar is null, this throws before any state changes.
            throw new IllegalStateException("传入的日历是不能为空的");
        }
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setOnItemClickListener(OnDaySelectedListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedDate(long selectedDate) {
        this.selectedDate = selectedDate;
        // Rebuilds the whole adapter so that the new selected date arrives with a fresh month map
        // and listener.
        initAdapter();
    }

    //设置起始时间
    public void setStartEndTime(DayTimeEntity startEntity, DayTimeEntity enableDate) {
        // When both entities are given, they are copied field by field into the existing objects,
        // and both list positions are reset to -1 rather than copied.
        if (startEntity != null && enableDate != null) {
            if (startEntity != null) {
                this.startEntity.day = startEntity.day;
                this.startEntity.year = startEntity.year;
                this.startEntity.monthPosition = -1;
                this.startEntity.month = startEntity.month;
                this.startEntity.listPosition = -1;
            }
            if (enableDate != null) {
                this.endEntity.day = enableDate.day;
                this.endEntity.year = enableDate.year;
                this.endEntity.monthPosition = -1;
                this.endEntity.month = enableDate.month;
                this.endEntity.listPosition = -1;
            }
        } else {
            // If either entity is null, the selection is recomputed from locatePosition and
            // selectType instead.
            applyLocatePosition();
        }

        onSelectionChanged();
        if (adapter != null) {
            // After the data-changed notice, refresh is also called on the adapter.
            adapter.notifyDataSetChanged();
            adapter.refresh();
        }
    }

    final void onSelectionChanged() {
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Field initializers run before the constructor body, so callback already exists when
     * initAdapter passes it to setListener.
     */
    private MonthViewCallback callback = new MonthCallbackAdapter(this);

    //item之间的space
    class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        public ItemSpaceDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets 10 px below it. An adapter position that is a key of the month map
            // also gets 20 px above; every other position gets none.
            outRect.bottom = 10;
            int position = parent.getChildAdapterPosition(view);
            if (adapter != null && adapter.getMap() != null) {
                if (adapter.getMap().containsKey(position)) {
                    outRect.top = 20;
                } else {
                    outRect.top = 0;
                }
            } else {
                outRect.top = 0;
            }
        }
    }

    /**
     * RangeEventSubscriber calls this for each DayTimeEvent. Without a listener, the event is
     * dropped.
     */
    public void dispatchDateEvent(DayTimeEvent dateEvent) {
        if (itemClickListener != null) {
            itemClickListener.dispatchDateEvent(dateEvent.getDateTime());
        }
    }

    /**
     * Receives the day entity carried by each DayTimeEvent.
     */
    public interface OnDaySelectedListener {
        void dispatchDateEvent(DayTimeEntity timeEntity);
    }

}
