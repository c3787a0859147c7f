/*
 * Stores fourteen feature bits in a boolean array, each two-letter setter writing one fixed index,
 * and answers queries by index through has.
 */
package com.calrovia.ble.bean;

/**
 * A device's feature switches, one per bit of its feature characteristic (bit 0 first).
 */
public class FeatureFlags {
    /**
     * The size fixes the valid indexes at 0 to 13.
     */
    final boolean[] features = new boolean[14];

    /**
     * The setters map to indexes in this order: ec 0, pc 1, qc 2, oc 3, nc 4, jc 5, fc 6, dc 7, lc
     * 8, kc 9, hc 10, mc 11, gc 12, ic 13, so their names are not alphabetical by bit.
     */
    public void ec(boolean value) {
        features[0] = value;
    }

    public void pc(boolean value) {
        features[1] = value;
    }

    public void qc(boolean value) {
        features[2] = value;
    }

    public void oc(boolean value) {
        features[3] = value;
    }

    public void nc(boolean value) {
        features[4] = value;
    }

    public void jc(boolean value) {
        features[5] = value;
    }

    public void fc(boolean value) {
        features[6] = value;
    }

    public void dc(boolean value) {
        features[7] = value;
    }

    public void lc(boolean value) {
        features[8] = value;
    }

    public void kc(boolean value) {
        features[9] = value;
    }

    public void hc(boolean value) {
        features[10] = value;
    }

    public void mc(boolean value) {
        features[11] = value;
    }

    public void gc(boolean value) {
        features[12] = value;
    }

    public void ic(boolean value) {
        features[13] = value;
    }

    /** Whether feature bit i is set. */
    public boolean has(int bit) {
        // An index outside the array gives false instead of throwing, so has(14) and has(-1) are
        // both false.
        return bit >= 0 && bit < features.length && features[bit];
    }
}
