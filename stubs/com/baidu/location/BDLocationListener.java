// Stand-in for the Baidu location SDK's BDLocationListener (see BDLocation.java here).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
