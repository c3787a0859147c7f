/*
 * Holds one day's weather as Gson fills it from keys such as WeatherId, CarLimit and PM25. It maps
 * numeric weather and PM2.5 levels to drawables that are looked up by name at runtime. Both
 * lookups use the argument passed in, not the fields of this object.
 */
package com.dorsario.lock.weather.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorsario.tjjrj.R;

import java.io.Serializable;
import java.util.List;

/**
 * 天气信息
 */
public class WeatherInfo implements Serializable {
    @SerializedName("WeatherId")
    public int weatherId;

    @SerializedName("WeatherName")
    public String weatherName;

    @SerializedName("Temperature")
    public String temperature;

    @SerializedName("High")
    public String high;

    @SerializedName("Low")
    public String low;

    @SerializedName("CarLimit")
    public List<Integer> carLimit;

    @SerializedName("PM25Level")
    public int pm25Level;

    @SerializedName("PM25Quality")
    public String pm25Quality;

    @SerializedName("PM25")
    public String pm25;

    @SerializedName("Date")
    public String date;

    @SerializedName("Weekday")
    public String weekday;

    /**
     * 获取天气ID对应的图标资源ID
     */
    public int getWeatherIconId(int weatherId, Context context) {
        // Drawables are found by name, so a weatherId of 3 looks up "weather_id_3" among this
        // package's drawable resources.
        String iconResourceName = "weather_id_" + weatherId;
        int iconResId = context.getResources().getIdentifier(iconResourceName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so any non-positive result falls
        // back to the default weather icon.
        if (iconResId <= 0) {
            iconResId = R.drawable.ic_weather_default;
        }
        return iconResId;
    }

    public int getPm25IconResId(int pm25Level, Context context) {
        String iconResourceName = "weather_pm_level_" + pm25Level;
        // Unlike getWeatherIconId, there is no fallback here: an unknown level such as 9 returns 0
        // from getIdentifier as is.
        return context.getResources().getIdentifier(iconResourceName, "drawable", context.getPackageName());
    }
}
