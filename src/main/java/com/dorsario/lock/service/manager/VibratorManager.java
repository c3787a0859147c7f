/*
 * Lazily created singleton that takes the system Vibrator from the application context once and
 * vibrates for 200 ms on each vibrate call.
 */
package com.dorsario.lock.service.manager;

import android.content.Context;
import android.os.Vibrator;

import com.dorsario.lock.TerminusApplication;

public class VibratorManager {
    /**
     * This static field is assigned only in the private constructor, which getInstance triggers,
     * so vibrate works only through the instance.
     */
    private static Vibrator vibrator;

    private static final class Holder {
        public static final VibratorManager INSTANCE = new VibratorManager();
    }

    public static VibratorManager getInstance() {
        return Holder.INSTANCE;
    }

    public void vibrate() {
        vibrator.vibrate(200);
    }

    private VibratorManager() {
        vibrator = (Vibrator) TerminusApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
