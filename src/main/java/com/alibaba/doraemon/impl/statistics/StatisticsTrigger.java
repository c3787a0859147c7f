/*
 * Turns app foreground and background changes into periodic sample callbacks for registered
 * listeners. The single instance registers with the lifecycle monitor, whose callbacks become
 * messages to a handler on a dedicated HandlerThread, so every listener callback runs on that
 * thread. Entering a state cancels pending samples of both kinds, notifies listeners and schedules
 * the next sample. Each sample then reschedules itself, so one loop runs at a time: every 10
 * minutes in the foreground and every 30 minutes in the background. The app is assumed to start in
 * the background.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTrigger implements Handler.Callback {
    /**
     * 10 × 60 × 1000 = 600,000 ms.
     */
    private static final int FOREGROUND_SAMPLE_INTERVAL = 10 * 60 * 1000;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final int BACKGROUND_SAMPLE_INTERVAL = 30 * 60 * 1000;

    /**
     * Message what codes; handleMessage dispatches on these four values.
     */
    private static final int CMD_ENTER_FOREGROUND = 625015;

    private static final int CMD_FOREGROUND_SAMPLE = 625017;

    private static final int CMD_ENTER_BACKGROUND = 625016;

    private static final int CMD_BACKGROUND_SAMPLE = 625024;

    private static final String TAG = "StatisticsTrigger";

    private Handler mHandler;

    private final List<OnTriggerListener> mOnTriggerListeners = new ArrayList<OnTriggerListener>();

    /**
     * Synchronized so that concurrent first calls create one instance, one HandlerThread and one
     * lifecycle registration.
     */
    public static synchronized StatisticsTrigger getInstance() {
        if (null == sInstance) {
            sInstance = new StatisticsTrigger();
        }
        return sInstance;
    }

    private static StatisticsTrigger sInstance;

    private StatisticsTrigger() {
        // mAPPStateListener is set by a field initializer, which runs before this constructor
        // body, so the listener passed here is already built.
        LifecycleMonitor me = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        me.registerAppStateListener(mAPPStateListener);
        HandlerThread ht = new HandlerThread("Doraemon-StatisticsTrigger");
        ht.start();
        // Messages reach handleMessage on the new thread's looper. The background sample sent
        // right after this starts the background loop before any state change arrives.
        mHandler = new Handler(ht.getLooper(), this);
        // 默认处于后台
        mHandler.sendEmptyMessage(CMD_BACKGROUND_SAMPLE);
    }

    /**
     * Listeners are notified in list order. This method and addTriggerListenerAtEnd both append,
     * while addTriggerListenerAtHead puts the listener first. Null is ignored and duplicates are
     * kept.
     */
    public void addTriggerListener(OnTriggerListener listener) {
        if (null != listener) {
            synchronized (mOnTriggerListeners) {
                mOnTriggerListeners.add(listener);
            }
        }
    }

    public void addTriggerListenerAtEnd(OnTriggerListener listener) {
        if (null != listener) {
            synchronized (mOnTriggerListeners) {
                mOnTriggerListeners.add(mOnTriggerListeners.size(), listener);
            }
        }
    }

    public void addTriggerListenerAtHead(OnTriggerListener listener) {
        if (null != listener) {
            synchronized (mOnTriggerListeners) {
                mOnTriggerListeners.add(0, listener);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_ENTER_FOREGROUND:
                // Removing both sample kinds before scheduling the next one keeps a single sample
                // loop pending, whichever state was active before.
                mHandler.removeMessages(CMD_BACKGROUND_SAMPLE);
                mHandler.removeMessages(CMD_FOREGROUND_SAMPLE);
                synchronized (mOnTriggerListeners) {
                    if (mOnTriggerListeners.size() > 0) {
                        // Callbacks run while the list lock is held, so add and remove calls from
                        // other threads wait until notification ends.
                        for (OnTriggerListener listener : mOnTriggerListeners) {
                            listener.onEnterForeground();
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(CMD_FOREGROUND_SAMPLE, FOREGROUND_SAMPLE_INTERVAL);
                break;
            case CMD_ENTER_BACKGROUND:
                mHandler.removeMessages(CMD_BACKGROUND_SAMPLE);
                mHandler.removeMessages(CMD_FOREGROUND_SAMPLE);
                synchronized (mOnTriggerListeners) {
                    if (mOnTriggerListeners.size() > 0) {
                        for (OnTriggerListener listener : mOnTriggerListeners) {
                            listener.onEnterBackground();
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(CMD_BACKGROUND_SAMPLE, BACKGROUND_SAMPLE_INTERVAL);
                break;
            case CMD_FOREGROUND_SAMPLE:
                synchronized (mOnTriggerListeners) {
                    if (mOnTriggerListeners.size() > 0) {
                        for (OnTriggerListener listener : mOnTriggerListeners) {
                            listener.onForegroundSample();
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(CMD_FOREGROUND_SAMPLE, FOREGROUND_SAMPLE_INTERVAL);
                break;
            case CMD_BACKGROUND_SAMPLE:
                synchronized (mOnTriggerListeners) {
                    if (mOnTriggerListeners.size() > 0) {
                        for (OnTriggerListener listener : mOnTriggerListeners) {
                            listener.onBackgroundSample();
                        }
                    }
                }
                mHandler.sendEmptyMessageDelayed(CMD_BACKGROUND_SAMPLE, BACKGROUND_SAMPLE_INTERVAL);
                break;
        }
        // Every message is reported as handled, unknown codes included.
        return true;
    }

    /**
     * Cancels any pending posts of this runnable made through triggerAtFixedDelay.
     */
    public void removeRunnabletrigger(Runnable runnable) {
        if (null != mHandler) {
            mHandler.removeCallbacks(runnable);
        }
    }

    public void removeTriggerListener(OnTriggerListener listener) {
        if (null != listener) {
            synchronized (mOnTriggerListeners) {
                mOnTriggerListeners.remove(listener);
            }
        }
    }

    /**
     * Posts the runnable once, after periodMillis, on the trigger thread; to repeat, the runnable
     * must post itself again.
     */
    public void triggerAtFixedDelay(Runnable runnable, int periodMillis) {
        if (null != runnable) {
            mHandler.postDelayed(runnable, periodMillis);
        }
    }

    public interface OnTriggerListener {

        public void onEnterForeground();

        public void onEnterBackground();

        public void onForegroundSample();

        public void onBackgroundSample();

    }

    /**
     * Only forwards state changes to the handler thread, so they are processed in order with the
     * sample messages there.
     */
    private APPStateListener mAPPStateListener = new APPStateListener() {

        @Override
        public void onEnterBackground() {
            mHandler.sendEmptyMessage(CMD_ENTER_BACKGROUND);
        }

        @Override
        public void onEnterForeground() {
            mHandler.sendEmptyMessage(CMD_ENTER_FOREGROUND);
        }

    };
}
