package com.calrovia.ble.callback;

import device.settings.api.uuid.channel.ConnectionChannel;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.DeviceInfoBase;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.ScannedDevice;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.UUID;

/**
 * Client callbacks; every method does nothing by default.
 */
public abstract class BleCallback {

	/**
	 * device event callback
	 */
	public void onDeviceEvent(LsDeviceInfo deviceInfo, ConnectionChannel state) {
	}

	/**
	 * device operation status
	 */
	public void onResult(ConnectionChannel enumor, boolean success) {
	}
	
	/**
	 * manager status change
	 */
	public void onManagerStatusChanged(BaseCallback callback,ManagerStatus status){
	}

	/**
	 * Callback measurement data
	 * @param deviceInfo Device information
	 * @param deviceInfoBase measurement data
	 */
	public void onDataReceived(LsDeviceInfo deviceInfo, DeviceInfoBase deviceInfoBase, PacketProfile dataProfile) {

	}
	
	/**
	 * Callback object data
	 */
	public void onDataObject(LsDeviceInfo deviceInfo, Object data){
		
	}

	/**
	 * Data analysis progress callback
	 */
	public void onProfileData(LsDeviceInfo deviceInfo, String macAddress, PacketProfile packetProfile) {
		
	}

	/**
	 * Get the data package type to be uploaded. According to the package type imported corresponding user information
	 */
	public void onUserInfo(LsDeviceInfo deviceInfo, String macAddress, ProductUserInfoType type) {

	}

	/**
	 * Get the service and feature uuid
	 */
	public void onServiceData(LsDeviceInfo deviceInfo, String macAddress, UUID serviceUuid, UUID mUuid) {

	}
	
	/**
	 * Receive measurement data upload notice
	 */
	public void onDataUpdate(ScannedDevice measureData) {

	}
	
	
	/**
	 * Result code for a device
	 */
	public void onCodeResult(String macAddress, int code) {

	}

	/**
	 * Callback device information
	 */
	public void onDeviceFound(String macAddress, LsDeviceInfo deviceInfo) {

	}
	
    /**
     * scan device broadcast data
     */
    public void onDeviceScanned(String macAddress,AppMessage appMessage) {
		
	}
	
	/**
	 * Callback device connection status
	 */
	public void onConnectStateChanged(String macAddress, DeviceConnectState deviceConnectState, ConnectionChannel status) {
		
	}
	
	/**
	 * Data profile has started
	 */
	public void onProfileStart(String macAddress,PacketProfile profile){
		
	}
	
	/**
	 * Data profile execution progress
	 */
	public void onProfileProgress(String macAddress,PacketProfile profile,int progress) {
		
	}
	
	/**
	 *  Device configuration information callback
	 */
	public void onConfigInfo(String macAddress,Object data,DeviceConfigInfoType type) {
		
	}
	
	/**
	 * Callback raw data
	 */
	public void onRawData(String macAddress,byte[] data,UUID serviceUUID,UUID characteristicUUID,String type) {
		
	}
	
	/**
	 * upgrade status
	 */
	public void onUpgradeStatus(ConnectionChannel devceStatus ,String macAddress,DeviceUpgradeStatus upgradeStatus, int progress) {
		
	}
	
	/**
	 * service status
	 */
	public void onServiceStateChanged(String macAddress,CallerServiceState state) {
		
	}
	
	/**
	 * error message
	 */
	public void onError(String message){
		
	}
	
	/**
	 * device disconnected
	 */
	public void onDeviceDisconnected(LsDeviceInfo deviceInfo){
		
	}
	
	/**
	 * Empty like every other method here, so subclasses override only the events they need.
	 */
	public void onStarted() {
		
	}
	
	/**
	 * Counterpart of onStarted; also empty by default.
	 */
	public void onStopped() {
		
	}
	

}
