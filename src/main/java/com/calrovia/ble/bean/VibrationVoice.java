package com.calrovia.ble.bean;

/**
 * Holds the vibration and sound alert settings for one user and packs them into a 12-byte command
 * through getBytes.
 */
public class VibrationVoice {
	private String macAddress;

	private String deviceId;


	
	/**用户编号*/
	private int productUserNumber;
	
	/**震动强度*/
	private int vibrationIntensity;
	
	/**震动次数*/
	private int vibrationTimes;
	
	/**连续震动时间*/
	private float continuousVibrationTime;
	
	/**震动停顿时间*/
	private float pauseVibrationTime;

	/**声音编号*/
	private int soundSelect;
	
	/**播放声音次数*/
	private int soundTimes;
	
	/**声音大小*/
	private int volumeSetting=100;
	
	/**连续播放声音时间*/
	private float continuousSoundTime;
	
	/**声音停顿时间*/
	private float pauseSoundTime;
	
	
	private boolean isEnableVibration;
	private boolean isEnableSound;

	
	/**
	 * Byte 0 is 0x54 and byte 1 is a mask (1 for vibration, 2 for sound, 3 for both). Byte 2 is
	 * the user number, vibration uses bytes 3..6, and sound uses either bytes 3..7 or bytes 7..11.
	 * Float times are truncated to whole bytes, so 2.7 becomes 2, and any unused tail bytes stay
	 * 0.
	 */
	public byte[] getBytes() {
		byte[] bytes = new byte[12];
		bytes[0]=(byte)0x54;
		// 声音参数紧跟在已写入的震动参数之后
		int pos = 3;
		if (isEnableVibration) {
			// Byte 1 starts at 0, so adding 1 here and 2 below yields 3 when both alerts are
			// enabled.
			bytes[1] = (byte) (bytes[1] + 1);
			bytes[3]=(byte)vibrationIntensity;
			bytes[4]=(byte)vibrationTimes;
			bytes[5]=(byte)continuousVibrationTime;
			bytes[6]=(byte)pauseVibrationTime;
			pos = pos + 4;
		}
		if (isEnableSound) {
			bytes[1] = (byte) (bytes[1] + 2);
			bytes[pos]=(byte)soundSelect;
			bytes[pos + 1]=(byte)soundTimes;
			bytes[pos + 2]=(byte)volumeSetting;
			bytes[pos + 3]=(byte)continuousSoundTime;
			bytes[pos + 4]=(byte)pauseSoundTime;
		}
		// Only the low 8 bits of the user number are sent; for example, 257 becomes 1.
		bytes[2]=(byte)productUserNumber;
		return bytes;
	}




	@Override
	public String toString() {
		return "VibrationVoice [macAddress=" + macAddress + ", deviceId=" + deviceId + ", productUserNumber="
				+ productUserNumber + ", vibrationIntensity=" + vibrationIntensity + ", vibrationTimes="
				+ vibrationTimes + ", continuousVibrationTime=" + continuousVibrationTime + ", pauseVibrationTime="
				+ pauseVibrationTime + ", soundSelect=" + soundSelect + ", soundTimes=" + soundTimes
				+ ", volumeSetting=" + volumeSetting + ", continuousSoundTime=" + continuousSoundTime
				+ ", pauseSoundTime=" + pauseSoundTime + ", isEnableVibration=" + isEnableVibration
				+ ", isEnableSound=" + isEnableSound + "]";
	}
}
