/*
 * Wraps one Baidu LocationClient shared by the whole process and sets it up once for high-accuracy
 * continuous fixes with address, POI and altitude data. Each added LocationListener is wrapped in
 * a LocationReceiver, which is registered with the client and kept in a list. Adding a listener
 * starts the client, and removing the last one stops it. Each incoming fix, success or failure, is
 * turned into a TerminusLocation and handed to the wrapped listener.
 */
package com.dorsario.baselib.location;

import android.content.Context;

import app.util.AppLogger;
import com.dorsario.lock.nfclibrary.utils.Logger;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Iterator;
import java.util.LinkedList;

public class BaiduLocationManager {
    private static final boolean DEBUG = Logger.isDebug();
    /**
     * Created lazily by getInstance. Only the Context passed on the first call is used, and only
     * its application context.
     */
    private static BaiduLocationManager sInstance;

    private LocationClient locationClient;
    /**
     * Receivers in registration order, guarded by the synchronized add and remove methods.
     * removeListener checks whether it is empty to decide when to stop the client.
     */
    private LinkedList<LocationReceiver> listeners;

    private BaiduLocationManager(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        listeners = new LinkedList<>();

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");// bd09ll:百度加密的经纬度坐标
        option.setScanSpan(1000);// 连续定位请求的间隔为1000ms
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setOpenGps(true);// 设置使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 设置需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.setIsNeedAltitude(true);//设置定位时需要海拔信息
        locationClient.setLocOption(option);
    }

    public static BaiduLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaiduLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new BaiduLocationManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call wraps the listener anew, so adding the same listener twice registers two receivers
     * and delivers each fix twice. start is called on every add, not only the first.
     */
    public synchronized void addListener(LocationListener listener) {
        if (listener == null) {
            return;
        }

        LocationReceiver receiver = new LocationReceiver(listener);
        listeners.add(receiver);

        locationClient.registerLocationListener(receiver);

        locationClient.start();
    }

    public synchronized void removeListener(LocationListener listener) {
        if (listener == null) {
            return;
        }
        LocationReceiver receiver = null;

        // Matches by reference and removes only the first receiver for that listener, so a
        // listener added twice needs two removals before the client can stop.
        for (Iterator<LocationReceiver> it = listeners.iterator(); it.hasNext(); ) {
            LocationReceiver item = it.next();
            if (item.listener == listener) {
                receiver = item;
                it.remove();
                break;
            }
        }

        if (receiver != null) {
            locationClient.unRegisterLocationListener(receiver);
        }

        // Stops the client once no listeners remain registered.
        if (listeners.isEmpty()) {
            locationClient.stop();
        }
    }

    /**
     * Adapts the SDK callback to LocationListener and keeps the wrapped listener so removeListener
     * can find it again.
     */
    static class LocationReceiver implements BDLocationListener {
        public final LocationListener listener;

        LocationReceiver(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            /**
             * @see BDLocation#getLocType()
             */
            int type = bdLocation != null ? bdLocation.getLocType() : -1;

            // The type is only logged. The listener gets every fix, and its status is derived from
            // the same type inside TerminusLocation.
            if (DEBUG) {
                AppLogger.i("LocationManager", "onReceiveLocation: " + type);
            }

            listener.onLocationChanged(new TerminusLocation(bdLocation));
        }
    }
}
