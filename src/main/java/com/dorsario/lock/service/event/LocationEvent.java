package com.dorsario.lock.service.event;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import app.event.BusEvent;

public class LocationEvent implements BusEvent {
    ///位置信息
    public BDLocation location;

    ///是否在规定范围
    public boolean inRange;

    ///目标地址
    public LatLng target;
    ///距离
    public double distance;

    /**
     * As posted by AttendanceLocationManager, inRange is true only when distance is within range and the
     * address string is non-empty.
     */
    public LocationEvent(BDLocation location, boolean inRange, LatLng target, double distance) {
        this.location = location;
        this.inRange = inRange;
        this.target = target;
        this.distance = distance;
    }
}
