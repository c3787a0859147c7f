/*
 * Bus event pairing a city id with a city list; getGroupName returns that id, which the meeting
 * list host uses to choose the titled city.
 */
package com.dorsario.lock.lanyuan.meetinglist.model;

import app.event.BusEvent;

import com.dorsario.lock.lanyuan.station.been.LanYuanCity;

import java.util.List;

public class StationCityGroup implements BusEvent {
    private final String cityId;
    private final List<LanYuanCity> cities;

    public StationCityGroup(String cityId, List<LanYuanCity> cities) {
        this.cityId = cityId;
        this.cities = cities;
    }

    public String getGroupName() {
        return cityId;
    }

    public List<LanYuanCity> getCities() {
        return cities;
    }
}
