/*
 * Collects the WraperKey entries of one KeyCategory into a section and derives section-level
 * values from their scan data: a representative ScanDevice, the lowest RSSI, the latest scan time,
 * and timeout and distance checks. updateWrapKey adds or replaces entries and raises hasNewKeys
 * when it adds one; setNoNewKeys and setNotNewAdd clear the two flags. deepCopy makes an
 * independent copy through a Parcel round trip.
 */
package com.dorsario.lock.pass.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsario.lock.library.scan.ScanDevice;

import java.util.ArrayList;
import java.util.List;

public class SectionWrapKeys implements Parcelable {

    public SectionWrapKeys(KeyCategory category) {
        this.category = category;
        isNewAdd = true;
    }

    /**
     * Writes into a fresh Parcel and reads it back from position 0, so the copy gets its own list
     * of rebuilt WraperKey objects.
     */
    public SectionWrapKeys deepCopy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return new SectionWrapKeys(parcel);
    }

    public KeyCategory getCategory() {
        return category;
    }

    public String getDesc(Context context) {
        return KeyCategory.getDesc(getCategory(), context);
    }

    /**
     * Needs a non-empty list. When two RSSI readings differ by more than 10, the lower one wins;
     * otherwise the later lastTime wins. For example, current -60 against -75 (a gap of 15) picks
     * -75, while -60 against -65 picks whichever was seen later.
     */
    public ScanDevice getSectionDevice() {
        ScanDevice scanDevice = wraperKeys.get(0).getScanDevice();
        for (int i = 1; i < wraperKeys.size(); i++) {
            ScanDevice temp = wraperKeys.get(i).getScanDevice();
            int deltaRssi = scanDevice.getRssi() - temp.getRssi();
            if (Math.abs(deltaRssi) > 10) {
                if (temp.getRssi() < scanDevice.getRssi())
                    scanDevice = temp;
            } else if (temp.getLastTime() > scanDevice.getLastTime()) {
                scanDevice = temp;
            }
        }
        return scanDevice;
    }

    /**
     * Returns the lowest RSSI among the entries and needs a non-empty list.
     */
    public int getSectionRssi() {
        int result = wraperKeys.get(0).getScanDevice().getRssi();
        for (int i = 1; i < wraperKeys.size(); i++) {
            int temp = wraperKeys.get(i).getScanDevice().getRssi();
            if (temp < result) {
                result = temp;
            }
        }
        return result;
    }

    public long getSectionTime() {
        long time = wraperKeys.get(0).getScanDevice().getLastTime();
        for (int i = 0; i < wraperKeys.size(); i++) {
            long temp = wraperKeys.get(i).getScanDevice().getLastTime();
            if (temp > time) {
                time = temp;
            }
        }
        return time;
    }

    public List<WraperKey> getWraperKeys() {
        return wraperKeys;
    }

    public boolean isHasNewKeys() {
        return hasNewKeys;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    /**
     * True as soon as any entry's scan timestamp is more than 15000 ms old; false when the list is
     * empty.
     */
    public boolean itemTimeout() {
        long currentTime = System.currentTimeMillis();
        for (WraperKey wraperKey : getWraperKeys()) {
            if (currentTime - wraperKey.getScanDevice().getTimestamp() > 15000)
                return true;
        }
        return false;
    }

    public void reset(){
        isNewAdd=true;
    }

    /**
     * True only if every entry is over distance, which includes the empty case.
     */
    public boolean sectionOverDistance() {
        for (WraperKey wraperKey : getWraperKeys()) {
            if (!wraperKey.isOverDistance()) return false;
        }
        return true;
    }

    /**
     * The first entry that settles the question decides. A future timestamp, or a type 0 key aged
     * 3000 ms or more, gives true; any other entry aged under 15000 ms gives false. Entries aged
     * 15000 ms or more are passed over, and an empty or undecided list counts as timed out.
     */
    public boolean sectionTimeout() {
        long currentTime = System.currentTimeMillis();
        for (WraperKey wraperKey : getWraperKeys()) {
            long deltaTime = currentTime - wraperKey.getScanDevice().getTimestamp();
            if (deltaTime < 0)
                return true;
            else if (deltaTime >= 3000 && wraperKey.getKey().type == 0)
                return true;
            else if (deltaTime < 15000)
                return false;
        }
        return true;
    }

    public void setNoNewKeys() {
        hasNewKeys = false;
    }

    public void setNotNewAdd() {
        isNewAdd = false;
    }

    /**
     * Matching uses WraperKey.equals on the primary key, so a key seen again replaces the stored
     * one at the same index. Only an addition sets hasNewKeys.
     */
    public void updateWrapKey(WraperKey wraperKey) {
        if (wraperKeys.contains(wraperKey)) {
            int index = wraperKeys.indexOf(wraperKey);
            wraperKeys.set(index, wraperKey);
        } else {
            wraperKeys.add(wraperKey);
            hasNewKeys = true;
        }
    }

    private boolean isNewAdd;
    private boolean hasNewKeys;
    private KeyCategory category;
    private List<WraperKey> wraperKeys = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isNewAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasNewKeys ? (byte) 1 : (byte) 0);
        dest.writeInt(this.category == null ? -1 : this.category.ordinal());
        dest.writeTypedList(this.wraperKeys);
    }

    protected SectionWrapKeys(Parcel in) {
        this.isNewAdd = in.readByte() != 0;
        this.hasNewKeys = in.readByte() != 0;
        int tmpCategory = in.readInt();
        this.category = tmpCategory == -1 ? null : KeyCategory.values()[tmpCategory];
        this.wraperKeys = in.createTypedArrayList(WraperKey.CREATOR);
    }

    public static final Creator<SectionWrapKeys> CREATOR = new SectionWrapKeysCreator();
}
