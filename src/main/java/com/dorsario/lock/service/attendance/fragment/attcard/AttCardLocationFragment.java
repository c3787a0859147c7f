/*
 * Shows the user's current position against a company point on a Baidu map, and lets the user
 * confirm clocking in or out from this screen. Location results arrive as LocationEvent objects
 * through onLocationEvent. That method redraws the range circle and the markers, updates the
 * status texts and the confirm button, then recenters and zooms the map through updateMapZoom and
 * calculateZoom. An orientation sensor listener is registered in onResume and removed in onPause;
 * it feeds the heading, together with the last received latitude and longitude, into the map's
 * my-location layer. Every overlay and map-status call goes through the map held by
 * AttendanceLocationManager, not through this fragment's MapView.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.Point;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.service.event.RangeEvent;
import com.dorsario.lock.service.event.LocationEvent;
import com.dorsario.lock.service.manager.AttendanceLocationManager;
import app.event.EventBus;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SensorEventListener itself so that the same instance can be registered and
 * unregistered with the manager's SensorManager.
 */
public class AttCardLocationFragment extends BaseFragment implements SensorEventListener {

    /**
     * 地图控件
     */
    private MapView mapView;

    /**
     * Tapping this area closes the screen through the activity's back handling.
     */
    private RelativeLayout layoutLocationShow;

    /**
     * 重新定位图标
     */
    private LinearLayout layoutLocationRe;
    /**
     * 刷新地址
     */
    private TextView tvAddress;
    /**
     * 考勤状态文字
     */
    private TextView tvLocationZone;
    /**
     * 考勤状态
     */
    private ImageView ivLocationTag;
    /**
     * 点击回调
     */
    private TextView tvClick;
    /**
     * 百度定位数据
     */
    private MyLocationData locationData;
    /**
     * 当前位置的纬度
     */
    private double latitude = 0.0;
    /**
     * 当前位置的经度
     */
    private double longitude = 0.0;
    /**
     * 当前设备朝向
     */
    private int direction = 0;
    /**
     * 用于记录上次设备朝向
     */
    private Double lastDirection = 0.0;
    /**
     * 点击状态的标识  true-上班   false-下班
     */
    private boolean isStart = true;

    /**
     * Target point from the latest LocationEvent. It is null until the first event, and null
     * whenever an event carries no target; in that case no circle or company marker is drawn.
     */
    private LatLng companyLatLng;
    /**
     * Midpoint of the bounding box computed by calculateZoom; it is read only by updateMapZoom,
     * right after that call.
     */
    private LatLng centerLatLng;
    /**
     * Zoom level last returned by calculateZoom.
     */
    private float zoom = 0f;

    /**
     * Binding must happen before any location event arrives, because every draw call goes through
     * AttendanceLocationManager's map.
     */
    private void initViews(View rootView) {
        mapView = rootView.findViewById(R.id.mapview_location);
        layoutLocationRe = rootView.findViewById(R.id.layout_location_re);
        tvAddress = rootView.findViewById(R.id.tv_location_now);
        ivLocationTag = rootView.findViewById(R.id.tv_location_tag);
        tvLocationZone = rootView.findViewById(R.id.tv_location_zone);
        layoutLocationShow = rootView.findViewById(R.id.layout_location_show);
        tvClick = rootView.findViewById(R.id.tv_click);
        /**
         * 地图绑定
         */
        AttendanceLocationManager.getInstance().bindMapView(mapView);
        // Routes each LocationEvent to onLocationEvent, which needs the views bound above.
        subscribeEvent(LocationEvent.class, this::onLocationEvent);
    }

    private void initListeners() {
        layoutLocationRe.setOnClickListener(v -> {
            // Asks the shared manager to locate again; the map and the views are left as they are
            // here.
            AttendanceLocationManager.getInstance().startLocation();
        });
        layoutLocationShow.setOnClickListener(view -> getActivity().onBackPressed());
        tvClick.setOnClickListener(view -> {
            // Posts the start-or-end flag read in onCreate, then leaves. onLocationEvent enables
            // this button for in-range events and disables it otherwise.
            EventBus.getDefault().post(new RangeEvent(isStart));
            getActivity().onBackPressed();
        });
    }

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the attendance manager
     * string; the bundle may carry the boolean "isStart".
     */
    public static void start(Context context, Bundle bundle) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.attendance_manager),
                bundle, AttCardLocationFragment.class));
    }

    /**
     * 计算缩放级别
     */
    private float calculateZoom(LatLng myLocationLatLng) {
        // Collects the user position and the company point and skips nulls. At least one must be
        // non-null, or the get(0) calls below throw; updateMapZoom always passes a freshly built
        // location.
        List<Double> lngs = new ArrayList<>();
        List<Double> lats = new ArrayList<>();
        if (myLocationLatLng != null) {
            lngs.add(myLocationLatLng.longitude);
            lats.add(myLocationLatLng.latitude);
        }
        if (companyLatLng != null) {
            lngs.add(companyLatLng.longitude);
            lats.add(companyLatLng.latitude);
        }
        double maxLng = lngs.get(0);
        double minLng = lngs.get(0);
        double maxLat = lats.get(0);
        double minLat = lats.get(0);

        // Bounding box of the collected points; with a single point, max and min are equal.
        for (int i = 0; i < lngs.size(); i++) {
            maxLng = Math.max(maxLng, lngs.get(i));
            minLng = Math.min(minLng, lngs.get(i));
        }

        for (int i = 0; i < lats.size(); i++) {
            maxLat = Math.max(maxLat, lats.get(i));
            minLat = Math.min(minLat, lats.get(i));
        }
        //求最大距离
        int radius = (int) getDistance(new LatLng(maxLat, maxLng), new LatLng(minLat, minLng));

        // 半径2000的缩放级别在15
        int[] radiusRange = {2500000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

        // Side effect: stores the box midpoint for updateMapZoom, so calculateZoom must run before
        // centerLatLng is read.
        centerLatLng = new LatLng((maxLat + minLat) / 2, (maxLng + minLng) / 2);

        // Finds the first threshold below the distance. Example: a distance of 1500 is not below
        // 2000, so the loop stops at 1000, index 12, giving zoom 15. A distance of 0 (one point)
        // or -1 (a failed getDistance) matches nothing, so i ends at 18 and the zoom is 21.
        int i = 0;
        for (; i < radiusRange.length; i++) {
            if (radiusRange[i] < radius) {
                break;
            }
        }

        // The offset maps index 0 (distances above 2500000) to zoom 3.
        i += 3;
        return i;

    }

    private void drawCircle(LatLng latLng) {
        // Without a target point nothing is cleared or drawn.
        if (latLng == null) return;
        // Fill alpha 0x40 is about a quarter opacity. The circle radius follows
        // AttendanceLocationManager.DISTANCE, so it matches the range used by the location check.
        CircleOptions circleOptions = new CircleOptions().fillColor(0x4057FFF8).center(latLng)
                .stroke(new Stroke(1, 0xB6FFFFFF))
                .radius(AttendanceLocationManager.DISTANCE);
        // clear() removes every overlay, markers included, so onLocationEvent draws its markers
        // after this call.
        AttendanceLocationManager.getInstance().getBaiduMap().clear();
        AttendanceLocationManager.getInstance().getBaiduMap().addOverlay(circleOptions);
    }

    /**
     * Both branches recompute the zoom first. The else branch then relies on centerLatLng set
     * inside calculateZoom; without a company point the map centers on the location itself.
     */
    private void updateMapZoom(LatLng locationLatLng) {
        if (companyLatLng == null) {
            zoom = calculateZoom(locationLatLng);
            AttendanceLocationManager.getInstance().getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(locationLatLng, zoom));
        } else {
            zoom = calculateZoom(locationLatLng);
            AttendanceLocationManager.getInstance().getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, zoom));
        }
    }

    /**
     * Handles each location result. It stores the coordinates that the sensor callback later
     * reuses, replaces the overlays, and sets the status views from event.inRange.
     */
    public void onLocationEvent(LocationEvent event) {
        BDLocation bdLocation = event.location;
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        // Overwritten on every event, so an event without a target drops the company point from
        // the zoom calculation.
        this.companyLatLng = event.target;
        // Must run before the markers are drawn, because drawCircle clears the map.
        drawCircle(companyLatLng);

        LatLng myLocationLatLng = new LatLng(latitude, longitude);
        drawMarker(myLocationLatLng, R.mipmap.icon_me);
        // The in-range branch enables the confirm button and turns the my-location layer off. The
        // other branch does the opposite and shows the distance instead of the region text.
        if (event.inRange) {
            tvLocationZone.setText(getContext().getString(R.string.att_region));
            ivLocationTag.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon("100"));
            tvAddress.setText(bdLocation.getAddrStr());
            drawMarker(event.target, R.mipmap.icon_company);

            // The timestamp is the device clock when the event is handled; it includes seconds
            // here, but only hours and minutes in the out-of-range branch.
            String date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
            String startFree = getContext().getString(R.string.att_states_right_click);
            String right = date + " " + startFree;

            tvClick.setEnabled(true);
            tvClick.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_attcard_title_blue));
            tvClick.setText(right);

            AttendanceLocationManager.getInstance().getBaiduMap().setMyLocationEnabled(false);

        } else {
            // event.distance is truncated before formatting, e.g. 152.9 becomes 152.
            tvLocationZone.setText(String.format(getContext().getString(R.string.att_distance_des), (int) event.distance));
            tvAddress.setText(bdLocation.getAddrStr());
            ivLocationTag.setImageResource(AppConstant.AttendanceHelper.getWorkStateIcon("104"));
            tvClick.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.att_no_work));
            tvClick.setEnabled(false);
            // This is the same point as event.target in the other branch, since companyLatLng was
            // just assigned from it.
            drawMarker(companyLatLng, R.mipmap.icon_company);
            AttendanceLocationManager.getInstance().getBaiduMap().setMyLocationEnabled(true);

            String date = new SimpleDateFormat("HH:mm", Locale.CHINA).format(System.currentTimeMillis());
            String startFree = getContext().getString(R.string.att_out_work_click_free);
            String right = date + " " + startFree;

            tvClick.setText(right);
        }
        // Recenters and rezooms on every event, using the raw fix coordinates.
        updateMapZoom(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
    }

    /**
     * 获得2个点之间的距离
     *
     * @param p1 点1
     * @param p2 点2
     * @return 距离，任一点无效时为-1
     */
    public double getDistance(LatLng p1, LatLng p2) {
        // Starts at -1 and stays there when either point is null or CoordUtil cannot convert it to
        // a projected Point. Otherwise the distance is measured between the two projected points.
        double distance = -1;
        if (p1 != null && p2 != null) {
            Point po1 = CoordUtil.ll2point(p1);
            Point po2 = CoordUtil.ll2point(p2);
            if (po1 != null && po2 != null) {
                distance = CoordUtil.getDistance(po1, po2);
            }
        }
        return distance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle without the "isStart" key yields false, but with no arguments at all the field
        // keeps its default of true.
        if (getArguments() != null) {
            //上班还是下班
            isStart = getArguments().getBoolean("isStart", false);
        }
        subscribeEvent(LocationEvent.class, this::onLocationEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attcard_lociton_map, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView lifecycle calls are forwarded by hand; the reference is dropped after destroy.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Pairs with the registration in onResume, so no heading updates reach the map while the
        // fragment is paused.
        AttendanceLocationManager.getInstance().getSensorManager().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //还原 SDK 设置，保证跳转回来时地图的状态正确
        // 为系统的方向传感器注册监听器
        AttendanceLocationManager.getInstance().getSensorManager().registerListener(this, AttendanceLocationManager.getInstance().getSensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * 该方法为android.hardware.SensorEventListener的实现方法<br>
     * 当数据变化的时候被触发调用
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 获取当前的方向值
        double x = event.values[SensorManager.DATA_X];
        // 与上次记录的方向之差超过1度时才更新定位数据，以减少传感器抖动带来的频繁刷新
        if (Math.abs(x - lastDirection) > 1.0) {
            // 获取当前的方向
            direction = (int) x;

            // 构造定位数据
            locationData = new MyLocationData.Builder()
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude).build();
            // 设置定位数据
            AttendanceLocationManager.getInstance().getBaiduMap().setMyLocationData(locationData);
        }
        // 记录上次的方向
        lastDirection = x;
    }

    /**
     * 传感器精度改变时被触发调用
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views must be bound before listeners are attached, since initListeners dereferences
        // them.
        initViews(rootView);
        initListeners();
    }

    private void drawMarker(LatLng latLng, int resId) {
        // Null targets are skipped, which covers the company marker when the event had no target.
        if (latLng == null) return;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
        //在地图上添加Marker，并显示
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        // Each call adds a new marker overlay; older ones disappear only when drawCircle clears
        // the map.
        AttendanceLocationManager.getInstance().getBaiduMap().addOverlay(option);
    }

}
