/*
 * Bus event carrying navigation options: a keepAlive flag fixed at construction, false by default,
 * and an optional source class set through setFrom.
 */
package com.dorsario.lock.navigation;

import app.event.BusEvent;

public class NavigationParams implements BusEvent {
    private boolean keepAlive;
    private Class from;


    public NavigationParams() {
        this(false);
    }

    public NavigationParams(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public Class getFrom() {
        return from;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public NavigationParams setFrom(Class from) {
        this.from = from;
        return this;
    }
}
