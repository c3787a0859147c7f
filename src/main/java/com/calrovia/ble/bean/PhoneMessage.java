/*
 * Stores the phone's brand, model, product name, OS version and SDK level as given by callers,
 * with each setter taking the instance lock, and prints them for logging.
 */
package com.calrovia.ble.bean;

public class PhoneMessage {
    private String brand;
    private String model;
    private String product;
    private String osVersion;
    private int sdkVersion;

    /**
     * Locks on this, so writes from different threads to this object take turns and each is
     * visible to later code that locks on the same instance.
     */
    public void setBrand(String brand) {
        synchronized (this) {
            this.brand = brand;
        }
    }

    public void setModel(String model) {
        synchronized (this) {
            this.model = model;
        }
    }

    public void setOsVersion(String osVersion) {
        synchronized (this) {
            this.osVersion = osVersion;
        }
    }

    public void setProduct(String product) {
        synchronized (this) {
            this.product = product;
        }
    }

    public void setSdkVersion(int sdkVersion) {
        synchronized (this) {
            this.sdkVersion = sdkVersion;
        }
    }

    @Override
    public String toString() {
        return "PhoneMessage [brand=" + brand + ", model=" + model
                + ", product=" + product + ", osVersion=" + osVersion
                + ", sdkVersion=" + sdkVersion + "]";
    }
}
