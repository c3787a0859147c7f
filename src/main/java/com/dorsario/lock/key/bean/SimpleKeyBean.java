/*
 * A plain holder of a key's id, cipher, MAC address and source; toString prints all four fields,
 * each quoted.
 */
package com.dorsario.lock.key.bean;

public class SimpleKeyBean {
    public String id;
    public String cipher;
    public String macAddress;
    public String source;

    @Override
    public String toString() {
        return "SimpleKeyBean{" +
                "id='" + id + '\'' +
                ", cipher='" + cipher + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
