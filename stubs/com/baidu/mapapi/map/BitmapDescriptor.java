// Stand-in for the Baidu map SDK (not served by a registry): a marker icon (a drawable resource here).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
