/*
 * Process-wide one-shot locator. startRequest records a request type and an optional callback, and
 * it registers with BaiduLocationManager only if no request is already in flight, which an atomic
 * flag tracks. The first fix unregisters it, clears the flag, and then either hands the result to
 * the callback or, when there is none, caches a successful fix and posts a LocationEvent. The
 * latest fix stays readable through getLastLocation.
 */
package com.dorsario.baselib.location;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import app.event.EventBus;
import com.dorsario.lock.nfclibrary.utils.Logger;

import com.dorsario.baselib.cache.CacheManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationProvider implements LocationListener{

    private static LocationProvider instance;
    private int requestType;
    private LocationCallback mListener;
    private TerminusLocation lastLocation;

    private AtomicBoolean isRequesting = new AtomicBoolean(false);

    private LocationProvider(){}

    public static LocationProvider getInstance(){
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    instance = new LocationProvider();
                }
            }
        }

        return instance;
    }


    /**
     * Same as startRequest with no callback, so the result goes out as a LocationEvent.
     */
    public void requestLocation(final int requestType) {
        startRequest(requestType, null);
    }

    public TerminusLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * A call made while a request is pending overwrites the type and the callback without
     * registering again. Only the last caller's callback and type receive the single result.
     */
    public void startRequest(final int requestType, LocationCallback callback){
        boolean register;
        synchronized (this) {
        this.requestType = requestType;
        mListener = callback;
        // compareAndSet returns true only for the call that moves the flag from idle to
        // requesting.
        register = isRequesting.compareAndSet(false, true);
        }
        if (register) {
            BaiduLocationManager.getInstance(Logger.getContext()).addListener(this);
        }

        Log.d("LocationProvider", "requestLocation");
    }

    /**
     * True when either the GPS provider or the network provider is enabled in system settings.
     */
    public boolean isLocationEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    public void onLocationChanged(TerminusLocation location) {

        lastLocation = location;

        // Unregistering comes before the flag is cleared, so a later startRequest registers afresh
        // instead of being removed by this call.
        BaiduLocationManager.getInstance(Logger.getContext()).removeListener(this);
        final LocationCallback callback;
        final int type;
        synchronized (this) {
            callback = mListener;
            type = requestType;
            isRequesting.set(false);
        }

        if (callback != null) {
            callback.onLocationResult(location, type);
        }else{
            // The fix is cached as "lat,lon" text; for example, lat 31.2 and lon 121.5 give
            // "31.2,121.5". The city goes under the same key with a "_key" suffix. Failed fixes
            // leave the cache alone but are still posted.
            if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
                CacheManager.getDefault().put(TerminusLocation.class.getName(), location.getLat() + "," + location.getLon());
                CacheManager.getDefault().put(TerminusLocation.class.getName()+"_key", location.getCity());
            }

            LocationEvent locationEvent = new LocationEvent(location, type);
            EventBus.getDefault().post(locationEvent);
        }

        Log.d("LocationProvider", "onLocationChanged = "+location.getErroMsg());
    }


    public interface LocationCallback{
        void onLocationResult(TerminusLocation location, int requestType);
    }
}
