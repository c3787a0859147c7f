package com.dorsario.lock.pass.weather;

import com.dorsario.lock.weather.bean.Weather;

/**
 * Receives weather results; timeStamp is the wall-clock milliseconds at which the response
 * arrived.
 */
public interface WeatherListener {
    void onWeather(Weather weather, long timeStamp/*timestamp when the weather updated.*/);
}
