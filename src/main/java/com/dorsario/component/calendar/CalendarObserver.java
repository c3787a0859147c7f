/*
 * Interface with no members, so it can only serve as a type marker.
 */
package com.dorsario.component.calendar;

public interface CalendarObserver {
}
