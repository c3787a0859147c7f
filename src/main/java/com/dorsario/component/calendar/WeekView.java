/*
 * A self-contained week strip. buildWeeks fills a shared list with seven-day rows, starting on the
 * Monday of the week holding the day one month back. Each day is marked enabled if it lies between
 * that moment and the construction time, and the requested day is flagged as selected. The list
 * goes to a plain ViewPager whose pages are inflated rows of day labels. setCurrentDay rebuilds
 * everything around a new selected day.
 */
package com.dorsario.component.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekView extends LinearLayout {
    private Context context;
    /**
     * Set in init to the construction time, which is the upper bound for enabled days.
     */
    private Calendar instance;
    //按周分组的日期
    private List<List<CalendarDay>> weeks = new ArrayList<>();
    /**
     * Uses Locale.CHINA with Monday as the first day. buildWeeks walks it forward cell by cell and
     * leaves it just past the last built day.
     */
    private Calendar calendar;

    //PagerAdapter
    private WeekPagerAdapter pagerAdapter;
    public OnDateClickListener dateClickListener;

    static class CalendarDay {
        int year;
        int month;
        int day;
        boolean enable;
        private boolean isSelect;

        private CalendarDay() {
        }

        private String text() {
            // Day of month as unpadded text; 5 gives "5".
            return day + "";
        }
    }

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    private ViewPager mViewPager;

    public void setOnDateClickListener(OnDateClickListener clickListener) {
        dateClickListener = clickListener;
    }

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        instance = Calendar.getInstance();
        calendar = Calendar.getInstance(Locale.CHINA);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_calender, this);
        this.context = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager);
        // This first adapter sees an empty list; buildWeeks replaces it at once.
        pagerAdapter = new WeekPagerAdapter(this, weeks);
        mViewPager.setAdapter(pagerAdapter);
        instance.setTime(new Date());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        // Calendar.MONTH is zero-based, so adding 1 gives the 1-to-12 month that buildWeeks
        // compares with CalendarDay.month.
        buildWeeks(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
    }

    /*weekViewPager构建所在的页面*/
    private void buildWeeks(int year, int month, int day) {
        weeks.clear();

        int instanceYear = Calendar.getInstance().get(Calendar.YEAR);
        int instanceMonth = Calendar.getInstance().get(Calendar.MONTH);
        int instanceDay = Calendar.getInstance().get(Calendar.DATE);

        // The lenient Calendar rolls a month of -1 into December of the year before, so a January
        // date also lands one month back. The time of day stays as it was when calendar was
        // created.
        calendar.set(instanceYear, instanceMonth - 1, instanceDay);
        //一个月前的时间，可选日期的起点
        long currentTime = calendar.getTimeInMillis();

        // Sunday (1) gives (1+5)%7 = 6 days back, Wednesday (4) gives 2 and Monday gives 0, so the
        // walk below always starts on a Monday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        // 往回移动到周一
        int before = (week + 5) % 7;

        //将calendar放入之前的日期
        calendar.add(Calendar.DATE, -before);

        int current = 0;
        Calendar today = Calendar.getInstance();
        // countWeeks is evaluated again on each pass. Its count covers the weeks from the
        // month-back Monday through the current week.
        for (int i = 0; i < countWeeks(today.getTimeInMillis()); i = 1 + i) {
            List<CalendarDay> days = new ArrayList<>();
            for (int j = 0; j < 7; j = j + 1) {
                CalendarDay model = new CalendarDay();
                model.year = calendar.get(Calendar.YEAR);
                model.month = calendar.get(Calendar.MONTH) + 1;
                model.day = calendar.get(Calendar.DATE);
                // Enabled means inside the closed range from one month back to the construction
                // time, comparing full timestamps.
                if (calendar.getTimeInMillis() <= instance.getTimeInMillis() && calendar.getTimeInMillis() >= currentTime) {
                    model.enable = true;
                } else {
                    model.enable = false;
                }

                /*判断年月日是不是相等*/
                if (model.year == year && model.month == month && model.day == day) {
                    // If no row holds the requested day, current stays 0 and the first week is
                    // shown.
                    model.isSelect = true;
                    current = i;
                }
                days.add(model);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(days);
        }
        // A fresh adapter is built rather than calling notifyDataSetChanged, and setCurrentItem
        // then jumps to the row holding the selected day.
        pagerAdapter = new WeekPagerAdapter(this, weeks);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    /*计算两个时间，相隔时间的周数*/
    private int countWeeks(long startTime){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date maxDate = new Date();
        maxDate.setTime(startTime);

        try {
            // Calendar.MONTH goes in zero-based and unchanged, so the month number in this text is
            // one less than the current month's 1-to-12 number.
            startDate = sdf.parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DATE));

            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            oldCalendar.setTime(startDate);

            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            newCalendar.setTime(maxDate);

            // 移动到起点所在周的周一，再逐周计数直到超过结束时间
            oldCalendar.add(Calendar.DATE, -((oldCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            int totalWeeks = 0;
            // Counts week starts up to and including startTime. On a parse failure the method
            // returns 0 and buildWeeks then builds no rows.
            while (!oldCalendar.after(newCalendar)) {
                totalWeeks++;
                oldCalendar.add(Calendar.DATE, 7);
            }
            return totalWeeks;
        }catch (ParseException p){
            p.printStackTrace();
        }

        return 0;
    }

    /**
     * m runs from 1 to 12, as in the call from init.
     */
    public void setCurrentDay(int y, int m, int d) {
        buildWeeks(y, m, d);
    }

    /*创建pagerAdapter*/
    class WeekPagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * Same list object as WeekView's weeks, so its contents change whenever buildWeeks clears
         * and refills it.
         */
        private final List<List<CalendarDay>> weekList;
        final WeekView owner;

        public WeekPagerAdapter(WeekView owner, List<List<CalendarDay>> weekList) {
            this.owner = owner;
            this.weekList = weekList;
        }

        @Override
        public int getCount() {
            return weekList.size();
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_week, container, false);
            List<CalendarDay> days = weekList.get(position);
            for (int i = 0; i < days.size(); i++) {
                // Assumes layout_week holds one LinearLayout per day, in day order, each with its
                // TextView as the first child.
                LinearLayout container_day = (LinearLayout) view.getChildAt(i);
                TextView tv = (TextView) container_day.getChildAt(0);
                CalendarDay day = days.get(i);
                tv.setText(day.text());
                /*设置可选择的textColor*/
                tv.setTextColor(day.enable ? getResources().getColor(R.color.circle_90_percent_transparent) : Color.GRAY);
                /*设置当前选择的背景*/
                if (day.isSelect) {
                    // Only the selected day gets the tinted circle background; other cells keep
                    // the layout's default.
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.solid_circle);
                    drawable.setColorFilter(getResources().getColor(R.color.account_number_add), PorterDuff.Mode.SRC_ATOP);
                    tv.setBackgroundDrawable(drawable);
                }

                //日期点击事件
                tv.setOnClickListener(new DayClickListener(this, day));
            }
            container.addView(view);
            return view;
        }

    }
}
