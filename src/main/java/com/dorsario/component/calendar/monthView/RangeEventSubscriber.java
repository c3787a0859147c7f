/*
 * Rx action that hands each received DayTimeEvent to its CalendarSelectView, which subscribes it
 * on the main thread while attached.
 */
package com.dorsario.component.calendar.monthView;

import rx.functions.Action1;

class RangeEventSubscriber implements Action1<DayTimeEvent> {

    final CalendarSelectView selectView;

    RangeEventSubscriber(CalendarSelectView subsView) {
        this.selectView = subsView;
    }


    @Override
    public void call(DayTimeEvent dayTimeEvent) {
        selectView.dispatchDateEvent(dayTimeEvent);
    }
}
