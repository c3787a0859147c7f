// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served by any
// registry): one fix as LocationClient reports it, built from an android.location.Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private double altitude;
    private String country, province, city, district, cityCode, street, addrStr;

    public BDLocation() {
    }

    /** A fix from the platform: GPS fixes are TypeGpsLocation, others TypeNetWorkLocation. */
    BDLocation(Location location) {
        locType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        // The SDK's reverse-geocoded address and city: here whatever the fix carries as its "address" and "city" extras.
        addrStr = location.getExtras() == null ? null : location.getExtras().getString("address");
        city = location.getExtras() == null ? null : location.getExtras().getString("city");
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getCityCode() { return cityCode; }
    public String getStreet() { return street; }
    public String getAddrStr() { return addrStr; }
}
