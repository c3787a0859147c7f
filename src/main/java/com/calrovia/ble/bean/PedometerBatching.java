/*
 * Deprecated record of one batch of pedometer readings, filled only through setters and read back
 * only through toString. Equality and hashing consider just sendingPeriod and utc, so two batches
 * with the same period and timestamp count as duplicates in hash-based collections even if their
 * step, calorie or battery values differ.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerBatching {
	private int sendingPeriod;
	private int step;
	private long utc;
	private float examOut;
	private float calories;
	private int exerciseTime;
	private int distance;
	private int batteryLevel;
	private int sleepStatus;
	private int exerciseIntensityLevel;
	private float batteryVoltage;

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setExerciseIntensityLevel(int exerciseIntensityLevel) {
		this.exerciseIntensityLevel = exerciseIntensityLevel;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setExamOut(float examOut) {
		this.examOut = examOut;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so instances of a subclass never equal a PedometerBatching.
		if (PedometerBatching.class != obj.getClass()) {
			return false;
		}
		PedometerBatching other = (PedometerBatching) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		// Folds the 64-bit utc into 32 bits by XOR-ing its halves, e.g. utc 0x100000002 gives 2 ^
		// 1 = 3, keeping the hash in line with the two fields equals compares.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		// The labels examout, batterLevel and ExerciseIntensityLevel are spelled differently from
		// the field names, so anything parsing this output must match the labels as printed.
		return "PedometerBatching [sendingPeriod=" + sendingPeriod + ", step=" + step + ", utc=" + utc + ", examout=" + examOut + ", calories=" + calories + ", exerciseTime=" + exerciseTime + ", distance=" + distance
				+ ", batterLevel=" + batteryLevel + ", sleepStatus=" + sleepStatus + ", ExerciseIntensityLevel=" + exerciseIntensityLevel + ", batteryVoltage=" + batteryVoltage + "]";
	}

}
