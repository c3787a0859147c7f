/*
 * Shows one calendar week as a seven-cell grid, with the date argument choosing the week. A cell
 * is greyed when it falls before a fixed start date or after the shared maxDate. Each bound cell
 * is posted on CalendarBus for subscribers to decorate. selectedDate and maxDate are static, so
 * writes from WeekPager reach every fragment. The fragment belongs to the bus only between onStart
 * and onStop.
 */
package com.dorsario.component.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsario.component.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * 显示一周的视图
 */
public class WeekFragment extends Fragment{
    /**
     * Key under which PagerAdapter stores the week's DateTime in the arguments Bundle.
     */
    public static String dateArgKey = "date_key";
    private GridView gridView;
    private DateTime startDate, endDate;

    public static DateTime selectedDate = new DateTime();//默认选择当前日期
    public static DateTime maxDate = new DateTime();
    Calendar calendar;
    private boolean userVisible;

    /*设置weekFragment的adapter*/
    WeekDayAdapter adapter;

    private void init() {
        ArrayList<DateTime> dates = new ArrayList<>();

        DateTime argDate = (DateTime) getArguments().getSerializable(dateArgKey);
        DateTime selectDate = null;
        if(argDate != null){
            // Joda weeks start on Monday, so day 4 is the Thursday of the argument's week. Offsets
            // -3 through +3 from it give Monday through Sunday.
            selectDate = argDate.withDayOfWeek(4);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date minDate = null;
        try {
            minDate = sdf.parse("2018-07-01");
        }catch (ParseException p){
            p.printStackTrace();
        }

        // calendar holds the start of the fixed earliest date in the default time zone; getView
        // greys any cell before it.
        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(minDate);

        for (int i = -3; i <= 3; i++) {
            // With no date argument, the list holds seven null entries.
            dates.add(selectDate != null ? selectDate.plusDays(i) : null);
        }

        // Monday and Sunday of the displayed week.
        startDate = dates.get(0);
        endDate = dates.get(dates.size() - 1);
        adapter = new WeekDayAdapter(getActivity(), dates);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new WeekItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        init();
        return view;
    }

    @Override
    public void onStart() {
        CalendarBus.getInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CalendarBus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    public class WeekDayAdapter extends BaseAdapter {
        private ArrayList<DateTime> dates;
        private Context context;
        private DateTime weekStart;

        WeekDayAdapter(Context ctx, ArrayList<DateTime> dates) {
            this.dates = dates;
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public DateTime getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports the same id, 0.
            return 0;
        }

        @SuppressLint("InflateParams")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;
            if (layout == null) {
                layout = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
                // weekStart is read from position 0 only when a fresh cell is inflated; recycled
                // cells reuse the last value.
                weekStart = getItem(0);
            }

            // Truncating to midnight keeps the day of maxDate enabled. For example, with maxDate
            // today at 15:00, today at 00:00 compares below it and takes the normal colour.
            DateTime currentDate = getItem(position).withMillisOfDay(0);
            TextView tv = (TextView) layout.findViewById(R.id.daytext);
            if (currentDate.getMillis() > maxDate.getMillis()) {
                tv.setTextColor(Color.GRAY);
            } else if(currentDate.getMillis() < calendar.getTimeInMillis()){
                tv.setTextColor(Color.GRAY);
            }else {
                tv.setTextColor(getResources().getColor(R.color.circle_90_percent_transparent));
            }
            tv.setText(String.valueOf(currentDate.getDayOfMonth()));

            // hand the cell and its date to the subscribers on the bus
            CalendarBus.getInstance().post(new CalendarItemHolder(layout, tv, currentDate, weekStart, selectedDate));
            return layout;
        }
    }

}
