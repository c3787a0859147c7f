/*
 * Builds the flat layout that CalendarAdapter shows. buildMonthMap walks each month between two
 * calendars and gives it a title position followed by days-plus-six cells. buildMonthDays later
 * creates exactly those cells, with day-0 blanks before and after the month for a Monday-first
 * week. getFirstWeekdayOffset feeds the adapter's selection positions.
 */
package com.dorsario.component.calendar.monthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarUtils {
    /**
     * 给日期不足十位的添加0
     * @param dayOfMonth
     * @return
     */
    public static String formatDay(int dayOfMonth){
        // 5 gives "05" and 12 gives "12".
        return new StringBuilder()
                .append(dayOfMonth < 10 ? "0" : "")
                .append(dayOfMonth).toString();
    }

    /**
     * Cells take positions key+1 onward, in order, and each is created with the month's title key.
     */
    public static List<DayTimeEntity> buildMonthDays(YearMonth yearMonth,int key){
        List<DayTimeEntity> data = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.YEAR, yearMonth.year);
        calendar.set(Calendar.MONTH, yearMonth.month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Sunday becomes 7, giving Monday 1 to Sunday 7. The leading blank count, startWeekday -
        // 1, is then 0 for a Monday start and 6 for a Sunday start.
        int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // sunday=0-saturday=6
        if (startWeekday==0){
            startWeekday = 7;
        }
        int position = key+1;
        for(int i = 0; i < startWeekday-1; i++){
            DayTimeEntity entity = new DayTimeEntity(yearMonth.year, yearMonth.month, 0,position,key);
            data.add(entity);
            position=position+1;
        }
        // The first of next month minus one day gives the month length, 28 to 31.
        calendar.add(Calendar.MONTH,1);
        calendar.add(Calendar.DATE,-1);
        int monthLastDay = calendar.get(Calendar.DAY_OF_MONTH);
        for(int i = 1; i <= monthLastDay; i++){
            DayTimeEntity entity = new DayTimeEntity(yearMonth.year, yearMonth.month, i,position,key);
            data.add(entity);
            position=position+1;
        }
        // Leading and trailing blanks always sum to six, so the list has monthLastDay + 6 entries,
        // matching countMonthCells.
        for(int i = 0; i < 7-startWeekday; i++){
            DayTimeEntity entity = new DayTimeEntity(yearMonth.year, yearMonth.month, 0,position,key);
            data.add(entity);
            position=position+1;
        }
        return data;
    }

    /**
     * Returns the Integer total row count and a LinkedHashMap from title position to month. Each
     * month takes one title plus countMonthCells rows, so a 31-day month at 0 puts the next title
     * at 38.
     */
    public static List<Object> buildMonthMap(Calendar startCalendar, Calendar endCalendar){
        List<Object> dataList = new ArrayList<>(2);
        Map<Integer,YearMonth> map = new LinkedHashMap<>();
        int key=0;
        List<YearMonth> entityList = getMonthsBetween(startCalendar,endCalendar);
        for (YearMonth yearMonth:entityList){
            map.put(key++,yearMonth);
            key=key+countMonthCells(yearMonth);
        }
        dataList.add(key);
        dataList.add(map);
        return dataList;
    }

    /**
     * The list is inclusive from the start's month to the end's, in order; it throws
     * IllegalStateException when end is earlier than start.
     */
    private static List<YearMonth> getMonthsBetween(Calendar startCalendar, Calendar endCalendar) {
        List<YearMonth> list = new ArrayList<>();
        list.clear();
        if (endCalendar.getTimeInMillis()<startCalendar.getTimeInMillis()){
            throw new IllegalStateException("结束时间不能早于开始时间");
        }
        int keyStartYear = startCalendar.get(Calendar.YEAR);
        int keyStartMonth = startCalendar.get(Calendar.MONTH);
        int keyEndYear = endCalendar.get(Calendar.YEAR);
        int keyEndMonth = endCalendar.get(Calendar.MONTH);
        if (keyStartYear == keyEndYear&&keyStartMonth == keyEndMonth){
            list.add(new YearMonth(keyStartYear,keyStartMonth));
            return list;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        boolean flag = true;
        // add(MONTH, 1) clamps the day of month, so a start on the 31st skips no shorter month.
        // The loop ends when year and month equal the end's.
        while (flag){
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            list.add(new YearMonth(year,month));
            if (year == keyEndYear&&month == keyEndMonth){
                flag = false;
            }else {
                calendar.add(Calendar.MONTH,1);
            }
        }
        return list;
    }

    /**
     * Gives the weekday of the first of the entity's month as Sunday 0 to Saturday 6, unlike the
     * Monday 1 to Sunday 7 numbering above. Returns 0 for null or day 0.
     */
    public static int getFirstWeekdayOffset(DayTimeEntity entity) {
        if (entity==null){
            return 0;
        }
        if (entity.day == 0){
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, entity.year);
        calendar.set(Calendar.MONTH, entity.month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // sunday=0-saturday=6
        return startWeekday;
    }

    /**
     * Counts cells the way buildMonthDays creates them: the padding always totals six, so a 30-day
     * month takes 36.
     */
    private static int countMonthCells(YearMonth yearMonth){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearMonth.year);
        calendar.set(Calendar.MONTH, yearMonth.month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // sunday=0-saturday=6
        if (startWeekday==0){
            startWeekday = 7;
        }
        int count=0;
        count=count+startWeekday-1;
        calendar.add(Calendar.MONTH,1);
        calendar.add(Calendar.DATE,-1);
        int monthLastDay = calendar.get(Calendar.DAY_OF_MONTH);
        count=count+monthLastDay;
        count=count+7-startWeekday;
        return count;
    }
}
