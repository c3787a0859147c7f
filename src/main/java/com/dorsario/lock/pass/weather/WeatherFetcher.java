/*
 * Fetches weather for the device location and hands it to one listener. On creation it subscribes
 * to location and refresh events and asks for a location. A successful location event starts a
 * weather request, whose result reaches the listener on the main thread together with the time it
 * arrived. A refresh reuses the last successful location or asks for a new one.
 */
package com.dorsario.lock.pass.weather;

import app.event.BusEvent;
import app.rx.AppSchedulers;

import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.weather.WeatherRefreshEvent;
import com.dorsario.lock.weather.bean.Weather;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WeatherFetcher {
    private TerminusLocation location;
    private WeatherListener listener;
    private SubscribeHelper eventBus = new SubscribeHelper();
    /**
     * The latest weather request, which release cancels.
     */
    private Subscription subscription;
    private long lastUpdated;

    public WeatherFetcher() {
        eventBus.subscribe(LocationEvent.class, (busEvent) -> onLocationEvent(busEvent), AndroidSchedulers.mainThread());
        eventBus.subscribe(WeatherRefreshEvent.class, this::onRefresh, AndroidSchedulers.mainThread());
        LocationProvider.getInstance().requestLocation(1);
    }

    /**
     * Stores the location whatever its status, so onRefresh can check it. Request types 1 and 2
     * both fetch weather on success, but only type 2 reports a failure to VillageManager; other
     * request types are ignored.
     */
    private void onLocationEvent(LocationEvent event) {
        if (event != null) {
            final int requestType = event.getRequestType();
            location = event.getLocation();
            if (requestType == 1) {
                if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
                    requestWeather(location);
                }
            } else if (requestType == 2) {
                if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
                    requestWeather(location);
                } else if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_FAILED) {
                    VillageManager.getInstance().onLocationFailed();
                }
            }
        }
    }

    /**
     * Cancels the in-flight weather request and the event bus subscriptions.
     */
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        eventBus.unsubscribeEvent();
    }

    public void setListener(final WeatherListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until a listener is set. The query sends the city plus latitude and longitude
     * joined by a comma. Only successful responses reach the listener, and errors are printed.
     */
    public void requestWeather(TerminusLocation location) {
        if (listener == null) {
            return;
        }
        subscription = ApiClient.getInstance().getMessageApi().getWeather(location.getCity(),
                location.getLat() + "," + location.getLon())
                .subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    if (response.isSuccess()) {
                        lastUpdated = System.currentTimeMillis();
                        notifyListener(response.data, lastUpdated);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Without a successful fix, asks for one; the resulting LocationEvent then triggers the fetch.
     */
    public void onRefresh(BusEvent event) {
        TerminusLocation location = this.location;
        if (location != null && location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
            requestWeather(location);
        } else {
            LocationProvider.getInstance().requestLocation(1);
        }
    }

    private void notifyListener(final Weather weather, long timestamp) {
        final WeatherListener listener = this.listener;
        if (listener != null) {
            listener.onWeather(weather, timestamp);
        }
    }
}
