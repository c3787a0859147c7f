/*
 * Runs as an accessibility service that records the package of the window that last changed state
 * and listens to a motion sensor. It passes each reading to ShakeHelper and calls
 * ShakeManager.onShake when a shake qualifies. Commands arrive as startService intents, some sent
 * by ShakeManager, whose actions register or release the sensor, pause or resume detection, or
 * re-register it at another sampling delay. A screen receiver maps screen-on and screen-off
 * broadcasts to register and release. init runs in onCreate and sets the sensor, receiver, filter
 * and event-bus subscription that the other methods depend on.
 */
package com.dorsario.lock.shake.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.accessibility.AccessibilityEvent;

import app.event.EventBus;
import app.event.IntEvent;

import com.dorsario.lock.shake.ShakeHelper;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.util2.LogUtil;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 通过辅助功能获取当前窗口的包名，并监听传感器检测摇一摇
 */
public class ShakeService extends AccessibilityService implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    // 上次触发摇一摇的时间
    private long lastShakeTime;
    /**
     * While false, readings still go to ShakeHelper, but onShake is not called.
     */
    private boolean shakeActive = true;


    /*
        1. Default(默认)速度，这个变化的速率比较适合普通用户界面；
        SENSOR_DELAY_NORMAL = 3；
        2. SENSOR_DELAY_GAME 适合游戏的频率;
        SENSOR_DELAY_GAME	= 1;
        3. SENSOR_DELAY_FASTEST获取最快;一般如果要感应大幅度的动作change or rotate 等，用该参数；
        SENSOR_DELAY_FASTEST = 0;
        4. SENSOR_DELAY_UI 适合普通用户界面的频率；
        SENSOR_DELAY_UI = 2;
     */

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        // The sensor and receiver are released first, then the subscription, so ShakeManager stops
        // getting foreground updates once the service is gone.
        release();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes update the package; until the first one it stays null, which
        // onShake treats as an empty package.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            currentPackage = event.getPackageName().toString();
        }
    }

    private String currentPackage;

    public String getCurrentPackage(){
        return currentPackage;
    }

    public boolean isActive() {
        return shakeActive;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("ShakeService", "onStartCommand");
        if (intent != null) {
            // -1 marks commands that do not change the rate, so the re-register step below is
            // skipped for them and for unknown actions. For example, action.game sets
            // SENSOR_DELAY_GAME, and the listener is then unregistered and registered again at
            // that rate.
            int sensorLevel = -1;
            switch (intent.getAction()) {
                case "action.start":
                    sensorLevel = -1;
                    register();
                    break;

                case "action.stop":
                    sensorLevel = -1;
                    release();
                    break;

                case "action.pause":
                    sensorLevel = -1;
                    shakeActive = false;
                    break;

                case "action.resume":
                    sensorLevel = -1;
                    shakeActive = true;
                    break;
                case "action.accuracy":
                    // With no extra, 3 is used, the value of SENSOR_DELAY_NORMAL.
                    sensorLevel = intent.getIntExtra("extra.accuracy", 3);
                    break;
                case "action.game":
                    sensorLevel = SensorManager.SENSOR_DELAY_GAME;
                    break;
                case "action.ui":
                    sensorLevel = SensorManager.SENSOR_DELAY_UI;
                    break;
                case "action.normal":
                    sensorLevel = SensorManager.SENSOR_DELAY_NORMAL;
                    break;
                case "action.fastest":
                    sensorLevel = SensorManager.SENSOR_DELAY_FASTEST;
                    break;
            }
            if (sensorLevel != -1) {
                // Rate changes register the sensor listener even when it had been released, but
                // they do not register the screen receiver.
                sensorManager.unregisterListener(this, sensor);
                sensorManager.registerListener(this, sensor, sensorLevel);
            }

        }
        // START_STICKY lets the system recreate the service and call this method again with a null
        // intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public long getTime() {
        return lastShakeTime;
    }

    public void setTime(long lastShakeTime) {
        this.lastShakeTime = lastShakeTime;
    }

    private ScreenReceiver screenReceiver;
    private IntentFilter intentFilter;
    private boolean receiverRegistered;
    private Subscription subscription;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // Each reading reaches ShakeHelper before any check, even while paused or within the
        // cooldown.
        ShakeHelper.getInstance().feedSample(values);
        // The key count comes last, so the database is queried only when the other checks pass.
        // Cooldown example: after a trigger at 10000 ms, a shake at 12500 is ignored (2500 is not
        // above 3000) and one at 13001 goes through.
        if (System.currentTimeMillis() - getTime() > 3 * 1000 && isActive() && ShakeHelper.getInstance().isShaking() && ShakeManager.getInstance(getApplicationContext()).getKeyCount() > 0) {
            // The timestamp is set before onShake runs, so a slow launch cannot trigger a second
            // time inside the window.
            setTime(System.currentTimeMillis());
            ShakeManager.getInstance(getApplicationContext()).onShake(getCurrentPackage());
        }
    }

    /**
     * The flag stops the screen receiver from being registered twice when both a command and a
     * screen-on broadcast call this.
     */
    private void register() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (!receiverRegistered) {
            registerReceiver(screenReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void release() {
        sensorManager.unregisterListener(this, sensor);
        // The flag makes release safe to call again, for example from onDestroy after the screen
        // has turned off.
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    private void init() {
        // Starting the clock at creation blocks any trigger during the first 3 seconds.
        setTime(System.currentTimeMillis());
        // Get an instance of the SensorManager
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // get a reference to a sensor object
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensor == null) {
            // The linear-acceleration sensor is preferred, with the plain accelerometer used when
            // it is missing.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        screenReceiver = new ScreenReceiver(this);

        // An IntEvent with event 0 marks the app as foreground and any other value as background;
        // updates are delivered on the main thread.
        subscription = EventBus.getDefault().observe(IntEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(intEvent -> ShakeManager.getInstance(getApplicationContext()).setForeground(intEvent.event == 0));
    }

    /**
     * The weak reference keeps the registered receiver from holding the service alive; broadcasts
     * that arrive after the service is collected are ignored.
     */
    private static class ScreenReceiver extends BroadcastReceiver {

        private final WeakReference<ShakeService> serviceRef;

        public ScreenReceiver(ShakeService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ShakeService shakeService = serviceRef.get();
            if (shakeService == null || intent == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                shakeService.register();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                shakeService.release();
            }
        }
    }

}
