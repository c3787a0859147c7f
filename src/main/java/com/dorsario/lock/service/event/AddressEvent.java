/*
 * Bus event reporting an address string, whether it is in range, the coordinates and the distance
 * to the compared attendance point.
 */
package com.dorsario.lock.service.event;

import app.event.BusEvent;

public class AddressEvent implements BusEvent {
    public boolean inRange;
    public String address;
    public float lon;
    public float lat;
    public double distance;

    public AddressEvent(boolean inRange, String address, double lon, double lat, double distance) {
        this.inRange = inRange;
        this.address = address;
        // Coordinates are narrowed from double to float here, while distance keeps its double
        // value.
        this.lon = (float)lon;
        this.lat = (float)lat;
        this.distance = distance;
    }
}
