/*
 * Holds a run of heart-rate readings with their device ids, start time in seconds, delta and
 * remaining count; setUtc keeps measureTime in step with utc. Equality and hashing use only
 * sendingPeriod and utc, and toString renders the readings through joinHeartRates.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PedometerHeartRateData {
	protected String deviceId;
    protected String broadcastId;

    @Deprecated
    protected int sendingPeriod;
	protected long utc;
	protected int remainCount;
	protected int deltaUtc;
	protected List heartRates = new ArrayList();

	protected Date measureTime = new Date();

	private int type = 0;

	public PedometerHeartRateData() {
	}

	/**
	 * Returns the literal "null" for a null or empty list, otherwise each value followed by a
	 * semicolon, e.g. [70, 72] gives "70;72;".
	 */
	private String joinHeartRates() {
		if (this.heartRates == null || this.heartRates.size() == 0) {
			return "null";
		}
		StringBuffer buffer = new StringBuffer();
		List lists = new ArrayList(heartRates);
		for (Iterator iterator = lists.iterator(); iterator.hasNext();) {
			buffer.append((Integer) iterator.next() + ";");
		}
		return buffer.toString();
	}

	/**
	 * Autoboxes the int to Integer, which joinHeartRates relies on when it casts each element
	 * back.
	 */
	public void addHeartRate(int rate) {
		this.heartRates.add(rate);
	}

	/**
	 * Returns the field itself rather than a copy, so changes a caller makes to the list show up
	 * in this object.
	 */
	public List getHeartRates() {
		return this.heartRates;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerHeartRateData other = (PedometerHeartRateData) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	public long getUtc() {
		return utc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// utc is in seconds and Date takes milliseconds, e.g. utc 1000 sets measureTime to
		// 1,000,000 ms; the product is computed in long arithmetic.
		this.measureTime.setTime(utc * 1000);
	}

	@Override
	public String toString() {
		return "PedometerHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", heartRates="
				+ joinHeartRates() + ", measureTime=" + measureTime + ", type=" + type + "]";
	}

}
