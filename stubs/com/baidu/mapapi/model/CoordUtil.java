// Stand-in for the Baidu map SDK (not served by a registry): conversions between positions and map points, and point distances.
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.Point;
import com.baidu.mapapi.utils.DistanceUtil;

public final class CoordUtil {

    private CoordUtil() {
    }

    public static Point ll2point(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new Point((int) Math.round(latLng.longitude * 1e6), (int) Math.round(latLng.latitude * 1e6));
    }

    /** Metres between two points. */
    public static double getDistance(Point p1, Point p2) {
        return DistanceUtil.getDistance(new LatLng(p1.y / 1e6, p1.x / 1e6), new LatLng(p2.y / 1e6, p2.x / 1e6));
    }
}
