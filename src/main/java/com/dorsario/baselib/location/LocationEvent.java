/*
 * Carries a location result and the request type it answers. LocationProvider posts it on the
 * event bus when no direct callback was given.
 */
package com.dorsario.baselib.location;

import app.event.BusEvent;

public class LocationEvent implements BusEvent {

    private final TerminusLocation location;
    private final int requestType;

    public LocationEvent(TerminusLocation location, int requestType){
        this.location = location;
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public TerminusLocation getLocation() {
        return location;
    }
}
