/*
 * User profile for a weight and body fat scale, which getBytes packs into a 15-byte command
 * beginning with 0x51. The defaults make the profile usable without setup: user 1, male, age 20,
 * height 1.65, non-athlete, level 0. Setters store values directly, except setAge and
 * setProductUserNumber, which ignore out-of-range input.
 */
package com.calrovia.ble.bean;

import app.device.parse.ByteUtils;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;

/**
 * 体重脂肪秤用户信息的配置载体
 */
public class WeightUserInfo extends DeviceInfoBase {


	/**
	 * 产品用户编号
	 */
	private int productUserNumber=1;
	
	/**标志位*/
	private byte flags=-33;
	
	/**性别*/
	private SexType sex=SexType.MALE;
	
	/**年龄*/
	private int age=20;
	
	/**身高*/
	private float height=1;
	
	/**是否运动员用户*/
	private boolean isAthlete;
	
	/**运动员等级*/
	private int athleteActivityLevel;
	
	/**体重*/
	private float weight;
	
	/**体重单位**/
	private UnitType unit;
	
	/**目标体重**/
	private float goalWeight;

	/** 腰围 **/
	private float waistline;
	
	public WeightUserInfo() {
		// Overrides the field initialiser of 1, so a new object reports a height of 1.65.
		height = 1.65f;
		isAthlete = false;
		athleteActivityLevel = 0;
		weight = 0f;
	}
	
	public void setGoalWeight(float goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setWaistline(float waistline) {
		this.waistline = waistline;
	}

	
	/**
	 * A male athlete gives 3, a female athlete 4 and a female non-athlete 2. A male non-athlete,
	 * null or any other value falls through to 1.
	 */
	private int getSexCode(SexType sexType, boolean isAthlete){
		if (sexType == SexType.MALE) {
			if (isAthlete)  return 3;
		} else if (sexType == SexType.FEMALE) {
			if (isAthlete) return 4;
			else return 2;
		}
		return 1;
	}
	
    /**
     * KG and null both map to 0, so unitFromCode(0) reads back as UNIT_KG even when no unit was
     * set.
     */
    private int getUnitCode(UnitType unit){
    	if (unit == UnitType.UNIT_LB) return 1;
    	else if (unit == UnitType.UNIT_ST) return 2;
    	else return 0;
    }
    
    public static UnitType unitFromCode(int code) {
    	if (code == 1) return UnitType.UNIT_LB;
    	else if (code == 2) return UnitType.UNIT_ST;
    	return UnitType.UNIT_KG;
    }
    
	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setSex(SexType sex) {
		this.sex = sex;
	}
	
	public void setUnit(UnitType unit) {
		this.unit = unit;
	}
	
	public void setAthlete(boolean isAthlete) {
		this.isAthlete = isAthlete;
	}
	
	public byte[] getBytes() {
		// Bytes 13 and 14 are not written and stay 0.
		byte[] bytes = new byte[15];
		bytes[0] = (byte) 0x51;
		bytes[1] = flags;
		bytes[2] = (byte) productUserNumber;
		bytes[3] = (byte) getSexCode(sex, isAthlete);
		bytes[4] = (byte) age;
		byte[] byteHeight = ByteUtils.encodeTwoBytes(height);
		bytes[5] = byteHeight[0];
		bytes[6] = byteHeight[1];
		bytes[7] = (byte) athleteActivityLevel;
		bytes[8] = (byte) getUnitCode(unit);

		// The goal weight goes into offsets 9..12 in the byte order that ByteUtils returns.
		byte[] weights = ByteUtils.encodeFourBytes(goalWeight);
		bytes[9] = weights[0];
		bytes[10] = weights[1];
		bytes[11] = weights[2];
		bytes[12] = weights[3];
		return bytes;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setAge(int userAge) {
		// Ages of 0 or below and of 150 or above are dropped silently, so the previous age stays
		// (20 by default).
		if (userAge <=0 || userAge>=150) return;
		this.age = userAge;
	}

	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAthleteActivityLevel(int athleteActivityLevel) {
		this.athleteActivityLevel = athleteActivityLevel;
	}

	public void setProductUserNumber(int productUserNumber) {
		// Negative numbers are ignored. getBytes keeps only the low 8 bits, so 256 would be sent
		// as 0.
		if (productUserNumber < 0) return;
		this.productUserNumber = productUserNumber;
	}


	@Override
	public String toString() {
		return "WeightUserInfo [macAddress=" + macAddress + ", productUserNumber="
				+ productUserNumber + ", sex=" + sex + ", age=" + age
				+ ", height=" + height + ", isAthlete=" + isAthlete
				+ ", athleteActivityLevel=" + athleteActivityLevel + ", weight="
				+ weight + ", deviceId=" + deviceId + ", flags=" + flags
				+ ", unit=" + unit + ", goalWeight=" + goalWeight + ", waistline=" + waistline
				+ "]";
	}

	
}
