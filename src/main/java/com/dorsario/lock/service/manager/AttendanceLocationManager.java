/*
 * Singleton that runs Baidu location updates every 3000 ms and, for each fix, decides whether the
 * device lies within an attendance address's range, then posts a LocationEvent and an AddressEvent
 * on the EventBus. startWithAddresses starts the client and stores the address list, and fixes are
 * ignored until that list is set and non-empty. With one address it compares against that address;
 * with several it takes the first one in range, or else the nearest. The chosen point and range
 * are left in target and the static DISTANCE, which postLocation reads afterwards.
 */
package com.dorsario.lock.service.manager;

import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.lock.service.event.AddressEvent;
import com.dorsario.lock.service.event.LocationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.EventBus;

public class AttendanceLocationManager extends BDAbstractLocationListener {

    private LocationClient client;

    private BaiduMap map;

    /**
     * Fetched once from the application context when the singleton is built; this class only hands
     * it out through getSensorManager.
     */
    private SensorManager sensorManager = (SensorManager) TerminusApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);

    /**
     * The instance is created when Holder is first initialized, which happens on the first
     * getInstance call, and JVM class initialization runs that only once.
     */
    private static final class Holder {
        private static final AttendanceLocationManager INSTANCE = new AttendanceLocationManager();

    }

    ///当前比较所用考勤点的有效范围，每次定位时按考勤点重新赋值
    public static int DISTANCE = 500;

    /**
     * The attendance point used by the last comparison; it stays null until the first fix arrives
     * with addresses present.
     */
    private LatLng target;

    /**
     * Set by startWithAddresses; each entry's latitude, longitude and range strings are parsed
     * again on every fix, so a non-numeric value throws NumberFormatException inside the callback.
     */
    List<AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean> addresses;

    public static AttendanceLocationManager getInstance() {
        return AttendanceLocationManager.Holder.INSTANCE;
    }

    private AttendanceLocationManager() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式
        option.setCoorType("bd09ll");// 可选，设置返回的定位结果坐标系
        option.setScanSpan(3000);// 可选，设置发起定位请求的间隔，int类型，单位ms

        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);

        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);

        //可选，是否需要设备方向结果
        option.setNeedDeviceDirect(true);

        //可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);

        //可选，设置是否在stop的时候杀死这个进程，true为不杀死
        option.setIgnoreKillProcess(true);

        //可选，设置是否需要位置语义化结果，此处覆盖上面的设置
        option.setIsNeedLocationDescribe(false);

        //可选，设置是否需要POI结果，可以在BDLocation中获取
        option.setIsNeedLocationPoiList(false);

        //可选，设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，设置是否需要海拔信息
        option.setIsNeedAltitude(false);


        // The client is built on the application context, and the options must be set before start
        // is called.
        client = new LocationClient(TerminusApplication.getInstance());
        client.setLocOption(option);
        if (client != null) {
            client.registerLocationListener(this::onReceiveLocation);
        }
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    /**
     * Does nothing if the client was never started, so calling it twice is harmless.
     */
    public void stopLocation() {
        if (client != null && client.isStarted()) {
            client.unRegisterLocationListener(this::onReceiveLocation);
            client.stop();
        }
    }

    public void startLocation() {//开始定位
        client.start();
    }

    /**
     * Returns this so calls can be chained; getBaiduMap returns null until this has been called.
     */
    public AttendanceLocationManager bindMapView(MapView mapView) {
        map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(true);
        return this;
    }

    public BaiduMap getBaiduMap() {
        return map;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Position of the current fix in the bd09ll coordinate system set in the constructor.
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        if (addresses != null && addresses.size() > 0) {
            //判断是否只有一个定位
            if (addresses.size() == 1) {
                // Latitude and longitude strings are parsed as float and then widened to double
                // for LatLng.
                target = new LatLng(Float.parseFloat(addresses.get(0).getLatitude()), Float.parseFloat(addresses.get(0).getLongitude()));
                // The static range is overwritten on every fix, so it always reflects the address
                // last compared.
                DISTANCE = Integer.parseInt(addresses.get(0).getAddressRange());
                double distance = DistanceUtil.getDistance(target, ll);

                postLocation(location, distance);

            } else {
                List<Double> distances = new ArrayList<>();
                // Starting at Double.MAX_VALUE means the first address examined always becomes the
                // nearest so far.
                double nearestDistance = Double.MAX_VALUE;
                LatLng nearestTarget = null;
                int nearestRange = DISTANCE;
                //依次计算与各考勤点的距离，进入某点范围即停止
                for (AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean addressBean : addresses) {
                    // target and DISTANCE are set below to the in-range address, or else to
                    // the nearest one, and postLocation compares against those.
                    target = new LatLng(Float.parseFloat(addressBean.getLatitude()), Float.parseFloat(addressBean.getLongitude()));
                    DISTANCE = Integer.parseInt(addressBean.getAddressRange());
                    double distance = DistanceUtil.getDistance(target, ll);
                    distances.add(distance);
                    // Example: A is 800 m away with range 500 and B is 300 m away with range 500;
                    // A only becomes the nearest, then B is in range, so the loop stops with
                    // target B and distance 300.
                    if (distance <= DISTANCE) {
                        nearestDistance = distance;
                        nearestTarget = target;
                        nearestRange = DISTANCE;
                        break;
                    }
                    // Strict comparison, so on equal distances the earlier address stays the
                    // nearest.
                    if (distance < nearestDistance) {
                        nearestDistance = distance;
                        nearestTarget = target;
                        nearestRange = DISTANCE;
                    }
                }

                //找到最小的一个距离
                Collections.sort(distances);
                // The loop leaves target and DISTANCE on the last address it examined, so they are
                // reset to the chosen one; with A 800/500 and B 600/500, B is chosen and reported
                // out of range.
                target = nearestTarget;
                DISTANCE = nearestRange;
                postLocation(location, nearestDistance);
            }
        }
    }

    private void postLocation(BDLocation location, double distance) {
        // A fix within range still counts as out of range when its address string is empty; both
        // events are posted in either case, LocationEvent first.
        if (distance <= DISTANCE && !TextUtils.isEmpty(location.getAddrStr())) {
            EventBus.getDefault().post(new LocationEvent(location, true, target, distance));
            EventBus.getDefault().post(new AddressEvent(true, location.getAddrStr(), location.getLongitude(), location.getLatitude(), distance));
        } else {
            EventBus.getDefault().post(new LocationEvent(location, false, target, distance));
            EventBus.getDefault().post(new AddressEvent(false, location.getAddrStr(), location.getLongitude(), location.getLatitude(), distance));
        }
    }

    /**
     * The client is started before the list is assigned, so any fix that arrives in between finds
     * addresses null and is skipped.
     */
    public void startWithAddresses(List<AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean> addresses) {
        startLocation();
        this.addresses = addresses;
    }
}
