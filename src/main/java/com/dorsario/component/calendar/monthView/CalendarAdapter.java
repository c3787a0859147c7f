/*
 * Feeds a RecyclerView one flat list in which each month is a title row followed by its day cells.
 * The map from CalendarUtils.buildMonthMap gives the position of each title. findMonthKey and a
 * per-month cache turn any other position into a DayTimeEntity. The startDay and endDay instances
 * are shared with every day holder and click handler, and countListPosition must rerun whenever
 * the map changes.
 */
package com.dorsario.component.calendar.monthView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类创建或填充数据接口
 */
public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    //key是position value=年与月
    Map<Integer,YearMonth> map;
    //日期列表缓存  key是position  value=DayTimeEntity
    Map<Integer,List<DayTimeEntity>> dayListCache = new HashMap<>();
    //日期列表共有多少项
    int totalCount;

    Calendar startCalendar;//开始时间
    Calendar endCalendar;//结束时间
    DayTimeEntity startDay;//选中的开始时间
    DayTimeEntity endDay;//选中的结束时间
    /**
     * Epoch milliseconds of the marked date, passed to every DayViewHolder.
     */
    long selectedTime;
    int mode;

    /**
     * May stay null; notifyListener then does nothing.
     */
    public MonthViewCallback listener;

    /**
     * list must hold the Integer row count, then the position-to-month map, as buildMonthMap
     * returns; otherwise map stays null. Exceptions such as a failed cast are printed and
     * swallowed.
     */
    public CalendarAdapter(List<Object> list, int mode,Calendar startCalendar,Calendar endCalendar,DayTimeEntity day1,DayTimeEntity day2,long selectedTime) {
        try {
            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
            this.startDay = day1;
            this.endDay = day2;
            this.mode = mode;
            this.selectedTime = selectedTime;
            if(list == null || list.size() != 2){
                return;
            }
            this.totalCount = (int) list.get(0);
            this.map = (Map<Integer, YearMonth>) list.get(1);
            countListPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each end with a non-zero day. It takes the first map entry with the same year and
     * month, sets monthPosition to its title key, and sets listPosition to key + first-weekday
     * offset + day: key 38, offset 3 and day 10 give 51. If no month matches, both fields keep
     * their old values.
     */
    private void countListPosition(){
        if (startDay.day!=0){
            for (Integer key:map.keySet()){
                if (map.get(key).year == startDay.year&&map.get(key).month==startDay.month){
                    startDay.listPosition = key+CalendarUtils.getFirstWeekdayOffset(startDay)+startDay.day;
                    startDay.monthPosition = key;
                    break;
                }
            }
        }
        if (endDay.day!=0){
            for (Integer key:map.keySet()){
                if (map.get(key).year == endDay.year&&map.get(key).month==endDay.month){
                    endDay.listPosition = key+CalendarUtils.getFirstWeekdayOffset(endDay)+endDay.day;
                    endDay.monthPosition = key;
                    break;
                }
            }
        }
    }

    /**
     * Relies on keys iterating in ascending order, as in buildMonthMap's LinkedHashMap. With keys
     * 0, 38 and 75, position 40 moves past 38 and stops at 75, returning 38. Past the last key it
     * returns that key, and an empty map gives -1.
     */
    private int findMonthKey(int position){
        int key = -1;
        for (Integer mapkey:map.keySet()){
            if (key == -1){
                key = mapkey;
            }else {
                if (position>key&&position<mapkey){
                    break;
                }else {
                    key = mapkey;
                }
            }
        }
        return key;
    }

    public void setListener(MonthViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (map.containsKey(position)){
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MonthTitleHolder){
            YearMonth yearMonth = map.get(position);
            ((MonthTitleHolder)holder).bindTitle(yearMonth);

        }else if(holder instanceof DayViewHolder){
            int realIndex = findMonthKey(position);

            // The element index is position - realIndex - 1 because the first day cell follows the
            // title: title 38 and position 40 read element 1.
            List<DayTimeEntity> dayList;
            if(dayListCache.containsKey(realIndex)){
                dayList = dayListCache.get(realIndex);
            }else{
                dayList = CalendarUtils.buildMonthDays(map.get(realIndex),realIndex);
                dayListCache.put(realIndex, dayList);
            }

            ((DayViewHolder)holder).bindDay(dayList.get(position - realIndex - 1));

            // The handler stored as tag in onCreateViewHolder gets the new date here, because
            // holders are reused for other positions.
            DayClickHandler handler = (DayClickHandler) holder.itemView.getTag();
            if (handler!=null){
                handler.setData(dayList.get(position - realIndex - 1));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){//月title
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_recycler_item_outer, parent, false);
            return new MonthTitleHolder(view);
        }else {//日期列表
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_recycler_item_inner, parent, false);
            RecyclerView.ViewHolder holder = new DayViewHolder(layout, startCalendar, endCalendar,startDay,endDay,selectedTime);
            DayClickHandler dayClickHandler = new DayClickHandler(mode,startDay,endDay, this);
            holder.itemView.setOnClickListener(dayClickHandler);
            holder.itemView.setTag(dayClickHandler);
            return holder;
        }
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    public Map<Integer, YearMonth> getMap() {
        return map;
    }


    /**
     * 刷新界面
     */
    public void refresh() {
        // Recomputes positions and scrolls, but does not notify the RecyclerView, so this call
        // rebinds no cells.
        countListPosition();
        notifyListener();
    }

    public void setData(List<Object> list){
        try {
            if(list == null || list.size() != 2){
                return;
            }
            this.totalCount = (int) list.get(0);
            this.map = (Map<Integer, YearMonth>) list.get(1);
            // Cached lists are keyed by old title positions, which may name other months in the
            // new map.
            dayListCache.clear();
            countListPosition();
            notifyDataSetChanged();
            notifyListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to the start day's month title, else to the end day's; it does nothing if neither
     * day is set.
     */
    public void notifyListener(){
        if (listener!=null){
            if (startDay.day!=0){
                listener.scrollToPosition(startDay.monthPosition);
            }else if (endDay.day!=0){
                listener.scrollToPosition(endDay.monthPosition);
            }
        }
    }
}
