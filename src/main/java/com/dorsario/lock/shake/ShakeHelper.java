/*
 * Detects shakes from a stream of sample vectors. feedSample stores each vector's squared
 * magnitude in a 16-slot RingBuffer and tracks runs of quiet samples, while isShaking scans that
 * window for alternating high and low values. Both thresholds come from a per-device critical
 * value, looked up at construction and replaceable later, then squared and scaled by the level. A
 * single instance is created lazily through the holder class.
 */
package com.dorsario.lock.shake;

import android.os.Build;

import com.dorsario.lock.util2.LogUtil;

import java.util.ArrayList;

public class ShakeHelper {

    private static class InstanceHolder {
        private static final ShakeHelper INSTANCE = new ShakeHelper();
    }

    public static ShakeHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holds the latest 16 squared magnitudes as ints, with the newest at the highest index.
     */
    private final RingBuffer<Integer> samples;

    // 未使用的实例
    private final RingBuffer<float[]> unusedFloats;
    private final ArrayList<ArrayList<Float>> unusedHistory;

    /**
     * Thresholds square this value, so doubling it quadruples them.
     */
    private int critical;
    private int stillCount;
    private int level;

    private boolean pending, shaking;

    private ShakeHelper() {
        samples = new RingBuffer<>();
        unusedFloats = new RingBuffer<>();
        unusedHistory = new ArrayList<>();
        critical = ShakeThresholds.getInstance().lookupCritical(Build.MANUFACTURER.toUpperCase(), Build.MODEL);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Level 0 and any unlisted level keep 1.0. Level 1 multiplies both thresholds
     * ten-thousandfold.
     */
    private float levelScale(int level) {
        float scale = 1.0f;
        switch (level) {
            case 1:
                scale = 10000.0f;
                break;
            case 2:
                scale = 0.75f;
                break;
            case 3:
                scale = 1.0f;
                break;
            case 4:
                scale = 1.25f;
                break;
        }
        return scale;
    }

    public final int lowThreshold() {
        int threshold = critical + 0;
        // Example: critical 25 at level 3 gives 25 * 25 * 1.0 / 4 = 156; at level 2 it gives 117.
        return (int) (threshold * threshold * levelScale(level) / 4.0f);
    }

    public final int highThreshold() {
        // Example: critical 25 at level 3 gives 625; at level 2 it gives 468.
        return (int) (critical * critical * levelScale(level));
    }

    public boolean isShaking() {
        // Nothing is reported until 16 samples have arrived, or while the shaking flag set by
        // feedSample after a quiet run holds.
        if (samples.isFull() && !shaking) {
            if (!ShakeThresholds.isOppoR7sm) {
                // Each pass widens the window from the newest sample back to endSearch. Values
                // between the two thresholds are ignored.
                for (int endSearch = samples.getLength() - 1; endSearch >= 0; endSearch--) {
                    int effectiveItemCount = 0;
                    int maxCount = 0;
                    int minCount = 0;
                    for (int startSearch = samples.getLength() - 1; startSearch >= endSearch; startSearch--) {
                        int value = samples.getItem(startSearch);
                        if (value >= highThreshold()) {
                            maxCount++;
                            // effectiveItemCount rises on a high when even and on a low when odd,
                            // so it counts high-low alternations starting from a high. With
                            // thresholds 625 and 156, newest-first values 700, 100, 700, 100 give
                            // 4 alternations, 2 highs and 2 lows, which passes.
                            if (effectiveItemCount % 2 == 0) {
                                effectiveItemCount++;
                            }
                        } else if (value < lowThreshold()) {
                            minCount++;
                            if (effectiveItemCount % 2 == 1) {
                                effectiveItemCount++;
                            }
                        }
                    }
                    if (effectiveItemCount >= 2 && maxCount >= 2 && minCount >= 2) {
                        LogUtil.w("ShakeHelper", "manufacturer = " + Build.MANUFACTURER + "  model = " + Build.MODEL);
                        LogUtil.w("ShakeHelper", "mShakeCritical = " + critical + " effectiveItemCount = "
                                + effectiveItemCount + " maxCount = " + maxCount + " minCount = " + minCount);
                        return true;
                    }
                }
            } else {
                // In this branch any stored sum at or above critical itself, not its square,
                // counts as a shake.
                for (int start = samples.getLength() - 1; start >= 0; start--) {
                    int sum = samples.getItem(start);
                    if (sum >= critical) return true;
                }
            }
        }
        return false;
    }

    public void markPending() {
        pending = true;
    }

    public void feedSample(float[] sample) {
        float sum = 0;
        for (int i = 0; i < sample.length; i++) {
            sum += sample[i] * sample[i];
        }
        // Dropping the oldest item first guarantees that offer has room, keeping a sliding window
        // of the latest 16.
        if (samples.isFull()) {
            samples.poll();
        }
        // Quiet means below a quarter of the low threshold after integer division, e.g. 156 / 4 =
        // 39.
        if (sum < lowThreshold() / 4) {
            stillCount++;
        } else {
            stillCount = 0;
            shaking = false;
        }
        // More than 16 quiet samples in a row set shaking, which makes isShaking return false
        // until a non-quiet sample clears the flag.
        if (stillCount > samples.getMaxLength()) {
            shaking = true;
        }
        samples.offer((int) sum);
        LogUtil.i("ShakeHelper", samples.toString());
    }

    /**
     * Thresholds are recomputed on every call, so a new value takes effect on the next check.
     */
    public void setShakeCritical(int shakeCritical) {
        this.critical = shakeCritical;
    }
}
