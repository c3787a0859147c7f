/*
 * Bus event wrapping a clicked day entity. DayClickHandler posts it, and RangeEventSubscriber
 * passes it on to CalendarSelectView.
 */
package com.dorsario.component.calendar.monthView;

import app.event.BusEvent;

/*点击的事件*/
public class DayTimeEvent implements BusEvent {
    private DayTimeEntity dateTime;

    public DayTimeEvent(DayTimeEntity dateTime) {
        this.dateTime = dateTime;
    }

    public DayTimeEntity getDateTime() {
        return dateTime;
    }
}
