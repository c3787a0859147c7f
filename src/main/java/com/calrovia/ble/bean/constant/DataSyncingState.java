package com.calrovia.ble.bean.constant;

/**
 * Phases of a history data sync.
 */
public enum DataSyncingState {
    START,
    SYNCING,
    END;
}
