/*
 * A value object for a walking period: start and end UTC times plus an int state that defaults to
 * 1. equals and hashCode use the same three fields, so objects that are equal always share a hash
 * code.
 */
package com.calrovia.ble.bean;

public class HealthWalkingState {

	private long startUTC = 0;
	private long endUTC = 0;
	private int state = 1;

	public HealthWalkingState() {

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class, so an instance of a subclass is never equal to this one.
		if (HealthWalkingState.class != obj.getClass()) {
			return false;
		}
		HealthWalkingState other = (HealthWalkingState) obj;
		if (endUTC != other.endUTC) {
			return false;
		}
		if (startUTC != other.startUTC) {
			return false;
		}
		if (state != other.state) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each 64-bit time into an int by XORing its high and low halves; for endUTC
		// 4294967297 both halves are 1, so this field adds 0.
		result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
		result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
		result = prime * result + state;
		return result;
	}



	/**
	 * @param endUTC
	 *            the endUTC to set
	 */
	public void setEndUTC(long endUTC) {
		this.endUTC = endUTC;
	}

	/**
	 * @param startUTC
	 *            the startUTC to set
	 */
	public void setStartUTC(long startUTC) {
		this.startUTC = startUTC;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// The text begins with SportsState, not this class's name.
		return "SportsState [startUTC=" + startUTC + ", endUTC=" + endUTC
				+ ", state=" + state + "]";
	}

}
