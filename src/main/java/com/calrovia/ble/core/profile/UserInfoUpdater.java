/*
 * Records, per mac, the last ProductUserInfoType given to update, in one shared instance.
 * Synchronized methods guard the map, and lastUpdate gives null for a mac never updated.
 */
package com.calrovia.ble.core.profile;

import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers which user information each device has taken, by mac.
 */
public class UserInfoUpdater {
    private static final UserInfoUpdater INSTANCE = new UserInfoUpdater();
    private final Map<String, ProductUserInfoType> updated = new HashMap<String, ProductUserInfoType>();

    public static UserInfoUpdater getInstance() {
        return INSTANCE;
    }

    public synchronized void update(ProductUserInfoType type, String mac, String broadcastId) {
        // broadcastId goes unused, and a newer type for the same mac replaces the old one.
        updated.put(mac, type);
    }

    public synchronized ProductUserInfoType lastUpdate(String mac) {
        return updated.get(mac);
    }
}
