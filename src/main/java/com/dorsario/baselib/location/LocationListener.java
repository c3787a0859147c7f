package com.dorsario.baselib.location;

/**
 * Told each location fix (or failure) that LocationManager2 receives.
 */
public interface LocationListener {
    void onLocationChanged(TerminusLocation location);
}
