/*
 * Bundles the context of one Bluetooth event or packet so it can be passed along as a single
 * object. That context is the GATT connection, device info, MAC address, service and
 * characteristic UUIDs, packet type, connection state, protocol channel, user info type, sport
 * mode and an untyped payload. Fields are written through setters and read through getters. Access
 * to gatt, lsDevice, packetType, data and macAddress locks on the instance in both directions,
 * while the other fields are accessed without a lock.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothGatt;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import device.settings.api.uuid.channel.ConnectionChannel;

import java.util.UUID;

public class HandlerMessage {
	private UUID characteristicName;
	private DeviceConnectState connectState;
	private BluetoothGatt gatt;
	private LsDeviceInfo lsDevice;
	private Object data;
	private PacketProfile packetType;
	private ConnectionChannel protocolHandler;
	private UUID serviceName;
	private String srcData;
	private ProductUserInfoType userInfoType;
	/**
	 * Defaults to RUNNING, so a message whose sport mode is never set reports RUNNING rather than
	 * null.
	 */
	private PedometerSportsType sportMode = PedometerSportsType.RUNNING;
	
	
	public UUID getCharacteristicName() {
		return characteristicName;
	}

	public DeviceConnectState getConnectState() {
		return connectState;
	}

	public BluetoothGatt getGatt() {
		// Locking here and in setGatt makes a gatt set on one thread visible to a reader on
		// another; unlocked fields such as connectState carry no such guarantee.
		synchronized(this){
			return gatt;
		}
	}

	public LsDeviceInfo getLsDevice() {
		synchronized (this) {
			return lsDevice;
		}
	}

	public PacketProfile getPacketType() {
		synchronized (this) {
			return packetType;
		}
		
	}

	public ConnectionChannel getProtocolHandler() {
		return protocolHandler;
	}
	
	public PedometerSportsType getSportMode(){
		return this.sportMode;
	}

	public String getSrcData() {
		return srcData;
	}

	public ProductUserInfoType getUserInfoType(){
		return this.userInfoType;
	}
	
	public void setSportMode(PedometerSportsType type){
		this.sportMode = type;
	}


	public void setProtocolHandler(ConnectionChannel protocolHandler) {
		this.protocolHandler = protocolHandler;
	}

	public void setPacketType(PacketProfile packetType) {
		synchronized (this) {
			this.packetType = packetType;
		}
	}

	public void setUserInfoType(ProductUserInfoType userInfoType) {
		this.userInfoType = userInfoType;
	}

	public void setGatt(BluetoothGatt gatt) {
		synchronized (this) {
			this.gatt = gatt;
		}
	}

	public void setCharacteristicName(UUID characteristicName) {
		this.characteristicName = characteristicName;
	}

	public void setConnectState(DeviceConnectState connectState) {
		this.connectState = connectState;
	}

	public void setServiceName(UUID serviceName) {
		this.serviceName = serviceName;
	}

	public void setLsDevice(LsDeviceInfo lsDevice) {
		synchronized (this) {
			this.lsDevice = lsDevice;
		}
	}

	/**
	 * The payload is an untyped Object, so callers must know its runtime type before casting it.
	 */
	public Object getData() {
		synchronized(this){
			return data;
		}
	}

	public String getMacAddress() {
		synchronized (this) {
			return macAddress;
		}
	}

	public UUID getServiceName() {
		return serviceName;
	}

	public void setData(Object data) {
		synchronized(this){
			this.data = data;
		}
	}

	public void setMacAddress(String macAddress) {
		synchronized (this) {
			this.macAddress = macAddress;
		}
	}


	/**
	 * Declared after the methods, which Java allows; its getter and setter lock on the instance in
	 * the same way as lsDevice's.
	 */
	private String macAddress;
	

	@Override
	public String toString() {
		// Reads every field without locking and leaves out serviceName; lsDevice and data print
		// through their own toString.
		return "HandlerMessage [lsDevice=" + lsDevice + ", data=" + data
				+ ", macAddress=" + macAddress + ", packetType=" + packetType
				+ ", connectState=" + connectState + ", protocolHandler="
				+ protocolHandler + ", characteristicName=" + characteristicName+", sportMode="+sportMode
				+ ", gatt=" + gatt + ", userInfoType=" + userInfoType
				+ ", srcData=" + srcData + "]";
	}

}
