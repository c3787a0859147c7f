package com.dorsario.lock.library.domain;

/**
 * A key handed out by the server as a 64-character cipher, once decoded: the lock's MAC address,
 * its open secret, the chip id (the lock's uuid), the authorisation id (the key's index on the lock)
 * and the key type.
 */
public class CipherKeyInfo {
    private final String macAddress;
    private final String secret;
    private final String uuid;
    private final String index;
    private final String key;

    public CipherKeyInfo(String macAddress, String secret, String uuid, String index, String key) {
        this.macAddress = macAddress;
        this.secret = secret;
        this.uuid = uuid;
        this.index = index;
        this.key = key;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getAddress() {
        return macAddress;
    }

    public String getSecret() {
        return secret;
    }

    public String getPassword() {
        return secret;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getLockType() {
        return key;
    }

    @Override
    public String toString() {
        return "CipherKeyInfo{macAddress='" + macAddress + "', uuid='" + uuid + "', index='" + index
                + "', key='" + key + "'}";
    }
}
