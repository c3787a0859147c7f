/*
 * Gson model of one city's weather: current conditions under "Realtime" plus a list of forecast
 * entries under "Future", each a WeatherInfo.
 */
package com.dorsario.lock.weather.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 天气
 */
public class Weather implements Serializable {
    @SerializedName("CityName")
    public String cityName;

    @SerializedName("Realtime")
    public WeatherInfo todayWeather;

    @SerializedName("Future")
    public List<WeatherInfo> futurWeather;
}
