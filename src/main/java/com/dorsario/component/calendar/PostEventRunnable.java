package com.dorsario.component.calendar;

/**
 * Posts an event to the bus on the thread that runs it.
 */
class PostEventRunnable implements Runnable {
    final CalendarBus bus;
    final Object event;

    /**
     * CalendarBus queues this on the main looper for events posted from other threads.
     */
    PostEventRunnable(CalendarBus bus, Object event) {
        this.bus = bus;
        this.event = event;
    }

    @Override
    public void run() {
        bus.post(event);
    }
}
