// Stand-in for the Baidu location SDK's LocationClientOption (see BDLocation.java here). Only
// the scan span changes what the stand-in client does; the other settings are kept as given.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress, openGps, locationNotify, needLocationDescribe, needPoiList, ignoreKillProcess,
            ignoreCacheException, enableSimulateGps, needAltitude, needDeviceDirect;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public void setCoorType(String type) { coorType = type; }
    /** Below 1000 ms: one fix per start(); else a fix every scanSpan ms until stop(). */
    public void setScanSpan(int span) { scanSpan = span; }
    public void setIsNeedAddress(boolean b) { needAddress = b; }
    public void setOpenGps(boolean b) { openGps = b; }
    public void setLocationNotify(boolean b) { locationNotify = b; }
    public void setIsNeedLocationDescribe(boolean b) { needLocationDescribe = b; }
    public void setIsNeedLocationPoiList(boolean b) { needPoiList = b; }
    public void setIgnoreKillProcess(boolean b) { ignoreKillProcess = b; }
    public void SetIgnoreCacheException(boolean b) { ignoreCacheException = b; }
    public void setEnableSimulateGps(boolean b) { enableSimulateGps = b; }
    public void setIsNeedAltitude(boolean b) { needAltitude = b; }
    public void setNeedDeviceDirect(boolean b) { needDeviceDirect = b; }
}
