/*
 * Bound service that reads the linear-acceleration sensor and keeps a rolling window of squared
 * acceleration magnitudes. It calls an OnShakeListener when a single reading exceeds a fixed
 * threshold. Clients bind through LocalBinder, which holds the service only weakly.
 */
package com.dorsario.lock.shake.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class SimpleShakeService extends Service implements SensorEventListener {
    private Sensor sensor;

    private SensorManager sensorManager;
    private LocalBinder iBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public static class LocalBinder extends Binder {

        private final WeakReference<SimpleShakeService> serviceRef;

        /**
         * The private constructor lets only the service create its binder.
         */
        private LocalBinder(SimpleShakeService service) {
            this.serviceRef = new WeakReference<>(service);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        iBinder = new LocalBinder(this);

        mMagnitudes = new LinkedList<>();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // get a reference to a sensor object
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float sensorValue = 0;
        // The squares are summed without a square root, so the threshold below compares squared
        // magnitudes: (3,3,3) gives 27 and triggers, while (2,2,2) gives 12 and does not.
        for (float f : event.values) {
            sensorValue += f * f;
        }

        // 只保留最近16个值
        mMagnitudes.offer(sensorValue);
        // Adding a 17th value drops the oldest, so at most 16 are kept.
        if (mMagnitudes.size() > 16) {
            mMagnitudes.poll();
        }

        if (sensorValue > 24 && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private Queue<Float> mMagnitudes;

    private OnShakeListener mListener;

    public interface OnShakeListener {
        void onShake();
    }
}
