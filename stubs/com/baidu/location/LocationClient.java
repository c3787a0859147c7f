// Stand-in for the Baidu location SDK's LocationClient (see BDLocation.java here): reports the
// platform's last known location (GPS, then network, then passive provider; on Robolectric, what
// its location shadows hold) to the registered listeners on the main thread, or a
// TypeCriteriaException fix when there is none or location access is refused.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = this::report;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (!started) return;
        BDLocation location = lastKnown();
        List<BDLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (BDLocationListener l : copy) l.onReceiveLocation(location);
        if (started && option.scanSpan >= 1000) handler.postDelayed(report, option.scanSpan);
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null) return new BDLocation(l);
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: try the next
                }
            }
        }
        BDLocation none = new BDLocation();
        none.setLocType(BDLocation.TypeCriteriaException);
        return none;
    }
}
