/*
 * Network kinds, each with a display label used by NetworkState.toString and by fromLabel.
 */
package com.selrovel.protocol.network;

public enum NetworkType {
    WIFI("wifi"),
    _2G("2G"),
    _3G("3G"),
    _4G("4G"),
    OTHER("Other"),
    NONE("None");

    public String label;

    NetworkType(String label) {
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive; an unknown label such as "5G", or null, falls back to
     * OTHER.
     */
    public static NetworkType fromLabel(String label) {
        for (NetworkType networkType : NetworkType.values()) {
            if (networkType.label.equals(label)) {
                return networkType;
            }
        }

        return OTHER;
    }
}
