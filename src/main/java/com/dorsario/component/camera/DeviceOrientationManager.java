/*
 * Process-wide OrientationEventListener that turns raw sensor angles into coarse rotation values
 * of 0, -90 or 90. Each reading is passed to the registered listeners along with the previous
 * value. The sensor is enabled when the first listener is added and disabled when the last is
 * removed.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceOrientationManager extends OrientationEventListener {
    private static DeviceOrientationManager mInstance;

    public interface OrientationListener {
        public void onRotationChanged(int current, int last);
    }

    private final List<OrientationListener> listeners = new ArrayList<OrientationListener>();
    private int lastOrientation = 0, orientation = 0;

    private DeviceOrientationManager(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept; contexts passed in later calls are ignored.
     */
    public synchronized static DeviceOrientationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceOrientationManager(context);
        }
        return mInstance;
    }

    public void addListener(OrientationListener listener) {
        if (listeners.isEmpty()) {
            enable();
        }
        listeners.add(listener);
    }

    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            disable();
    }

    /**
     * Angles between the bands, such as 45, or -1 for an unknown orientation, leave the value
     * unchanged, yet listeners are still called on every reading; e.g. an angle of 90 after an
     * upright phone delivers (-90, 0).
     */
    @Override
    public void onOrientationChanged(int angle) {
        // Normal
        if ((angle >= 0 && angle <= 30) || (angle > 330 && angle <= 360)) {
            orientation = 0;
        }

        // Landscape
        else if (angle > 60 && angle <= 120) {
            orientation = -90;
        }

        // Inverted
        else if (angle > 150 && angle <= 210) {
            orientation = 0;
        }

        // Reverse landscape
        else if (angle > 240 && angle <= 300) {
            orientation = 90;
        }

        for (OrientationListener listener : listeners) {
            if (listener != null)
                listener.onRotationChanged(orientation, lastOrientation);
        }

        // Updated only after notifying, so listeners receive the prior value as last.
        lastOrientation = orientation;
    }
}
