/*
 * Parcelable snapshot of one Baidu fix. The BDLocation constructor sorts the SDK's location type
 * into success or failure, copies address and coordinate fields only on success, and always stores
 * a message for the type. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order. TerminusLocationCreator is how the platform rebuilds instances from a parcel.
 */
package com.dorsario.baselib.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;

public class TerminusLocation implements Parcelable {
    public enum LocationStatus {
        STATUS_SUCCESS,
        STATUS_FAILED,
    }

    /**
     * Null only when rebuilt from a parcel whose status was written as null.
     */
    private LocationStatus status;
    private String erroMsg;
    /**
     * Not set by the BDLocation constructor, so it stays null unless it is read from a parcel.
     */
    private String mPoiId;
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mCityCode;
    private String mStreet;
    /**
     * Coordinates and altitude stay 0.0 on failure, and the strings stay null, so check getStatus
     * before using them.
     */
    private double mLon;
    private double mLat;
    private double mAlt;


    public TerminusLocation(BDLocation location) {
        int errorCode = location.getLocType();
        // Only GPS, offline and network types count as success. A cached result or any other code
        // is marked failed.
        if (errorCode == BDLocation.TypeGpsLocation
                || errorCode == BDLocation.TypeOffLineLocation
                || errorCode == BDLocation.TypeNetWorkLocation) {

            status = LocationStatus.STATUS_SUCCESS;

            mCountry = location.getCountry();
            mProvince = location.getProvince();
            mCity = location.getCity();
            mDistrict = location.getDistrict();
            mCityCode = location.getCityCode();
            mStreet = location.getStreet();
            mLat = location.getLatitude();
            mLon = location.getLongitude();
            mAlt = location.getAltitude();

        } else {
            status = LocationStatus.STATUS_FAILED;
        }

        erroMsg = getMsgFromCode(location.getLocType());

    }

    public double getAlt() {
        return mAlt;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getErroMsg() {
        return erroMsg;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public String getProvince() {
        return mProvince;
    }

    public LocationStatus getStatus() {
        return status;
    }

    public String getStreet() {
        return mStreet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status is written as its ordinal, or -1 for null. Reordering LocationStatus would change
        // what a written int decodes to.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.erroMsg);
        dest.writeString(this.mPoiId);
        dest.writeString(this.mCountry);
        dest.writeString(this.mProvince);
        dest.writeString(this.mCity);
        dest.writeString(this.mDistrict);
        dest.writeString(this.mCityCode);
        dest.writeString(this.mStreet);
        // The doubles follow the strings in lon, lat, alt order, and the Parcel constructor reads
        // them back in that same order.
        dest.writeDouble(this.mLon);
        dest.writeDouble(this.mLat);
        dest.writeDouble(this.mAlt);
    }

    public static final Parcelable.Creator<TerminusLocation> CREATOR = new TerminusLocationCreator();

    protected TerminusLocation(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 maps back to null. Any other value indexes LocationStatus.values(), so it must be an
        // ordinal written by writeToParcel.
        this.status = tmpStatus == -1 ? null : LocationStatus.values()[tmpStatus];
        this.erroMsg = in.readString();
        this.mPoiId = in.readString();
        this.mCountry = in.readString();
        this.mProvince = in.readString();
        this.mCity = in.readString();
        this.mDistrict = in.readString();
        this.mCityCode = in.readString();
        this.mStreet = in.readString();
        this.mLon = in.readDouble();
        this.mLat = in.readDouble();
        this.mAlt = in.readDouble();
    }

    /**
     * Maps each known SDK type to a fixed message. Codes without a case keep the default failure
     * message. The cache type has its own message even though the constructor marks it failed.
     */
    private String getMsgFromCode(int code) {
        String msg = "定位失败";

        switch (code) {
            case BDLocation.TypeGpsLocation:
                msg = "GPS定位结果，GPS定位成功";
                break;
            case BDLocation.TypeNetWorkLocation:
                msg = "网络定位结果，网络定位定位成功";
                break;
            case BDLocation.TypeOffLineLocation:
                msg = "离线定位结果";
                break;
            case BDLocation.TypeNetWorkException:
                msg = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位";
                break;
            case BDLocation.TypeCriteriaException:
                msg = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位";
                break;
            case BDLocation.TypeCacheLocation:
                msg = "定位缓存的结果";
                break;
            case BDLocation.TypeOffLineLocationNetworkFail:
                msg = "网络连接失败时，查找本地离线定位时对应的返回结果";
                break;
            case BDLocation.TypeOffLineLocationFail:
                msg = "离线定位失败";
                break;
        }

        return msg;
    }
}
