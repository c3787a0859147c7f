package com.dorsario.component.calendar;

/**
 * Posted on the CalendarBus when a day of the week calendar is tapped.
 */
public class ItemClickEvent {
}
