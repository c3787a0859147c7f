package com.dorsario.component.pickerview.data;

/**
 * Which wheels a TimePickerDialog shows.
 */
public enum Type {
    /** year, month, day, hour, minute */
    ALL,
    YEAR_MONTH_DAY,
    YEAR_MONTH,
    HOURS_MINS
}
