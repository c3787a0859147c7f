package com.dorsario.baselib.location;

/**
 * Told each location fix (or failure) that BaiduLocationManager receives.
 */
public interface LocationListener {
    void onLocationChanged(TerminusLocation location);
}
