/*
 * Helpers that locate and order nearby keys: reading the last cached position, ordering scanned
 * keys in place, and estimating the distance between two points with an altitude term.
 * sortByProximity picks one ordering rule up front from Bluetooth state, scan permission and
 * ScanDeviceManager's location, then applies that rule to every pair of keys.
 * estimateWeightedDistance builds on getDistance, which delegates to Baidu's DistanceUtil.
 */
package com.dorsario.lock.pass.nearby;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.pass.manager.PassManager;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.Collections;
import java.util.List;

public class ProximityUtils {
    /**
     * Pairs a flag with a distance; estimateWeightedDistance sets the flag when the planar
     * distance is at most 5000, or in its zero-origin case.
     */
    public static class DistanceResult {
        public boolean result;
        public double distance;
        public DistanceResult(boolean pResult,double pValue) {
            result = pResult;
            distance = pValue;
        }
    }
    /**
     * Returns {lat, lon} parsed from the cached TerminusLocation string, or {0, 0} when that
     * string is empty or does not split into exactly two comma fields; a non-numeric field throws
     * NumberFormatException.
     */
    public static double[] loadLastLocation(){
        double[] ll = new double[2];
        String ls = (String) new Query(CacheManager.getDefault(), TerminusLocation.class.getName()).get();
        if (!TextUtils.isEmpty(ls)&&ls.split(",").length==2){
            String [] llstr = ls.split(",");
            ll[0] = Double.parseDouble(llstr[0]);
            ll[1] = Double.parseDouble(llstr[1]);
        }
        return ll;
    }

    /**
     * Exchange-sorts keys in place and returns true if any swap happened; for each pair with j
     * after i, j moves ahead of i when the chosen rule says it should come first.
     */
    public static boolean sortByProximity(Context context, List<WraperKey> keys) {
        boolean orderChanged = false;
        LatLng location = null;
        boolean useRssi = false; // as primary metric when the condition permitted
        boolean smartMix = false; // set true to mix the use of both metrics, i.e., RSSI and lastTime
        int tolerance = 0;

        boolean hasBluetooth = OpenDoorPermissions.isBluetoothEnabled();
        if (hasBluetooth) {
            useRssi = true;
            // This tolerance is added to key i's value in every Bluetooth comparison.
            tolerance = PassManager.getError();
        } else {
            location = ScanDeviceManager.getInstance(context).getLocation();
            if (OpenDoorPermissions.canScan(context) && location != null) {
                smartMix = true;
            }
        }


        int n = keys.size();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) { // As N might not be too big, a simple O(N^2) exchange sort is used
                boolean needSwap = false;
                if (useRssi) {
                    // Worked example: with tolerance 3, i at -60 and j at -58 swap because -58 <
                    // -57, so lower values move toward the front.
                    needSwap = keys.get(j).getScanDevice().getRssi() < keys.get(i).getScanDevice().getRssi() + tolerance;
                } else if (smartMix) {
                    int rssi_i = keys.get(i).getScanDevice().getRssi();
                    int rssi_j = keys.get(j).getScanDevice().getRssi();

                    // Worked example: -50 and -65 differ by 15, so they swap on signal; -50 and
                    // -55 differ by only 5, so the more recently seen key goes first instead.
                    if (Math.abs(rssi_i - rssi_j) > 10) { // using RSSI is reasonable
                        needSwap = rssi_j < rssi_i;
                    } else { // RSSI values are about the same; thus we get back to use the last seen time
                        long t_i = keys.get(i).getScanDevice().getLastTime();
                        long t_j = keys.get(j).getScanDevice().getLastTime();
                        needSwap = t_j > t_i;
                    }
                } else { // plain old age-based ordering; this needs not RSSI
                    // Puts the most recently seen key first.
                    needSwap = keys.get(j).getScanDevice().getLastTime() > keys.get(i).getScanDevice().getLastTime();
                }
                if (needSwap) {
                    Collections.swap(keys, i, j);
                    orderChanged = true;
                }
            }
        }

        return orderChanged;
    }


    /**
     * Returns false with -1 when q is null, true with 50001 when p is at 0,0, and otherwise
     * combines the planar distance with three times the altitude difference, dropping that term
     * when p's altitude is 0; e.g. planar 400 with altitudes 10 and 0 gives sqrt(400² + 30²) ≈
     * 401.1, and the flag is judged on the planar 400.
     */
    public static DistanceResult estimateWeightedDistance(LatLng p, double altitude, LatLng q, double altitude1) {
        double latitude = p.latitude;
        double longitude = p.longitude;
        if (q == null) return new DistanceResult(false,-1);
        if (latitude == 0 && longitude == 0) return new DistanceResult(true, 50001);

        double distance = getDistance(new LatLng(latitude,longitude), q);
        double altdiff = (altitude == 0)? 0 : 3*(altitude - altitude1);

        return new DistanceResult((distance <= 5000),Math.sqrt(distance*distance+altdiff*altdiff));

    }

    public static double getDistance(LatLng p1,LatLng p2){
        return DistanceUtil.getDistance(p1,p2);
    }
}
