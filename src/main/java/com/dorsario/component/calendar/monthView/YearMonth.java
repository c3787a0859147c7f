/*
 * Holds a year and a zero-based Calendar month for each title row.
 */
package com.dorsario.component.calendar.monthView;

public class YearMonth {
    public int month;
    public int year;

    public YearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
