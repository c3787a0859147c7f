/*
 * Process-wide Otto bus for the calendar views. A post from any thread is forwarded to the main
 * looper before delivery. A local list of registered objects turns a repeated register, or an
 * unregister of an object never registered, into a no-op instead of a call into Otto.
 */
package com.dorsario.component.calendar;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

public final class CalendarBus extends Bus {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static CalendarBus mInstance = null;

    private List registered = new ArrayList();

    private CalendarBus() {
        // ANY switches off Otto's own thread check; post below does the main-thread hand-off
        // instead.
        super(ThreadEnforcer.ANY);
    }

    /**
     * Drops the shared instance; the next {@link #getInstance()} creates a new bus.
     */
    public static void reset() {
        mInstance = null;
    }

    public static CalendarBus getInstance() {
        if (mInstance == null) {
            mInstance = new CalendarBus();
        }
        return mInstance;
    }

    @Override
    public void post(Object event) {
        // Off the main thread, the event is queued on the main looper. The runnable calls post
        // again there, and that call then takes this first branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new PostEventRunnable(this, event));
        }
    }

    @Override
    public void register(Object object) {
        if (registered.contains(object)) return;
        registered.add(object);
        super.register(object);
    }

    @Override
    public void unregister(Object object) {
        if (!registered.contains(object)) return;
        registered.remove(object);
        super.unregister(object);
    }
}
