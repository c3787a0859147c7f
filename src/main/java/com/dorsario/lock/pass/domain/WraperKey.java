/*
 * Wraps a KeyBean with its category, its latest ScanDevice, flags for newly added and
 * over-distance, and an open mode taken from MODE_BLUETOOTH or MODE_INTERNETS. Identity comes from
 * a primary key, the MAC for terminus keys and the cipher otherwise, which drives equals and
 * hashCode and therefore the list lookups in SectionWrapKeys. Instances pass through a Parcel
 * field by field. Builder copies an instance so that a new object can carry a changed open mode.
 * compareTo orders instances by RSSI.
 */
package com.dorsario.lock.pass.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.scan.ScanDevice;

public class WraperKey implements Parcelable, Comparable<WraperKey> {

    /**
     * The category is derived once from the key's type and never changes; scanDevice stays null
     * until updateScanDevice is called.
     */
    public WraperKey(KeyBean key) {
        this.key = key;
        category = KeyCategory.from(key);
    }

    public KeyCategory getCategory() {
        return category;
    }

    public KeyBean getKey() {
        return key;
    }

    public String getKeyId() {
        return getKey().id;
    }

    public String getKeyMacAddress() {
        return key.mac;
    }

    public String getName() {
        return key.name;
    }

    public int getOpenMode() {
        return openMode;
    }

    /**
     * Terminus keys are identified by MAC and all others by cipher. A null value here makes equals
     * and hashCode throw.
     */
    public String getPrimaryKey() {
        return key.isTerminusKey ? key.mac : key.cipher;
    }

    public ScanDevice getScanDevice() {
        return scanDevice;
    }

    public boolean isLocalKey() {
        return key.isTerminusKey;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    public boolean isOverDistance() {
        return isOverDistance;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    /**
     * Changes this instance and returns it for chaining, whereas Builder.setOpenMode2 leads to a
     * new object.
     */
    public WraperKey setOpenMode(int mode) {
        openMode = mode;
        return this;
    }

    public void setOverDistance(boolean overDistance) {
        this.isOverDistance = overDistance;
    }

    public void updateScanDevice(ScanDevice scanDevice) {
        this.scanDevice = scanDevice;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || WraperKey.class != obj.getClass()) return false;
        WraperKey other = (WraperKey) obj;
        // Two wrappers are equal when their primary keys match, even if their scan data or flags
        // differ.
        return this.getPrimaryKey().equals(other.getPrimaryKey());
    }

    @Override
    public int hashCode() {
        return this.getPrimaryKey().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. The category is stored as its
        // ordinal, with -1 for null.
        dest.writeParcelable(this.key, flags);
        dest.writeInt(this.category == null ? -1 : this.category.ordinal());
        dest.writeParcelable(this.scanDevice, flags);
        dest.writeByte(this.isNewAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOverDistance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.openMode);
    }

    protected WraperKey(Parcel in) {
        this.key = in.readParcelable(KeyBean.class.getClassLoader());
        int tmpCategory = in.readInt();
        this.category = tmpCategory == -1 ? null : KeyCategory.values()[tmpCategory];
        this.scanDevice = in.readParcelable(ScanDevice.class.getClassLoader());
        this.isNewAdd = in.readByte() != 0;
        this.isOverDistance = in.readByte() != 0;
        this.openMode = in.readInt();
    }

    public static final Creator<WraperKey> CREATOR = new WraperKeyCreator();

    private final KeyCategory category;
    private final KeyBean key;
    private boolean isNewAdd;
    private boolean isOverDistance;
    private int openMode;
    private ScanDevice scanDevice;

    public static final int MODE_BLUETOOTH = 0;
    public static final int MODE_INTERNETS = 1;

    /**
     * Called only by Builder.build; it copies every field, so the new instance matches the
     * builder's state.
     */
    private WraperKey(Builder builder) {
        this.key = builder.key;
        this.category = builder.category;
        this.scanDevice = builder.scanDevice;
        this.isNewAdd = builder.isNewAdd;
        this.openMode = builder.openMode;
        this.isOverDistance = builder.isOverDistance;
    }

    public static class Builder {

        public Builder(WraperKey wraperKey) {
            this.key = wraperKey.key;
            this.category = wraperKey.category;
            this.scanDevice = wraperKey.scanDevice;
            this.isNewAdd = wraperKey.isNewAdd;
            this.openMode = wraperKey.openMode;
            this.isOverDistance = wraperKey.isOverDistance;
        }

        public WraperKey build() {
            return new WraperKey(this);
        }

        /**
         * Only the open mode can change before build; every other field keeps the source
         * instance's value.
         */
        public Builder setOpenMode2(int openMode) {
            this.openMode = openMode;
            return this;
        }

        private final KeyCategory category;
        private final KeyBean key;
        private boolean isNewAdd;
        private boolean isOverDistance;
        private int openMode;
        private ScanDevice scanDevice;
    }

    @Override
    public int compareTo(WraperKey another) {
        // Sorts by ascending RSSI: -80 comes before -60 because -80 - (-60) = -20. Both instances
        // need a scanDevice set.
        return this.scanDevice.getRssi() - another.scanDevice.getRssi();
    }
}
