/*
 * Lists the named states of a BLE operation sequence, with banner comments marking groups such as
 * the scale token states, the scale WeChat protocol states and the single heart-rate sync states.
 * The enum has no fields or methods, so each constant is only a label compared by identity.
 */
package com.calrovia.ble.operation;

public enum BleOperationState {
	/**
	 * First constant, so its ordinal() is 0; the ordinals of all later constants follow
	 * declaration order, so inserting or reordering entries changes every ordinal after that
	 * point.
	 */
	FREE,
	CONNECT_DEVICE,/* 连接设备*/
	READ_DEVICE_INFO,/*读取设备信息*/
	READ_FEATURE_INFO,/*读取设备支持的功能特征信息*/
	RECEIVE_PASSWORD,/* 接受password*/
	SET_NOTIFY_FOR_CHARACTERISTICS,/* 订阅*/
	SET_INDICATE_FOR_CHARACTERISTICS,/* 订阅*/
    OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,/* 厨房操作联网订阅*/
	WRITE_BROADCAST_ID,/*写入广播id*/
	RECEIVE_RANDOM_NUMBER,/* 读取随机数*/
	WRITE_XOR_RESULTS,/* 写入异或算法结果*/
	WRITE_BIND_USER_NUMBER,   /*向设备写入绑定的用户序号*/
	WRITE_UNBIND_USER_NUMBER, /*向设备写入解除绑定的用户序号*/
    WRITE_USER_INFO,          /*向设备写入用户信息*/
    WRITE_ALARM_CLOCK,        /*向设备写入闹钟信息*/  
    WRITE_UTC_TIME,           /*向设备写入UTC时间*/
    WRITE_DISCONNECT,         /*向设备写入断开连接状态*/
    WRITE_DELETE_USER_RECORD,  /*向设备写入删除指定的用户的记录数据请求*/ 
    WRITE_DEVICE_UNIT,         /*向设备写入单位配置*/
    WAITING_FOR_DISCONNECT,
    WRITE_VIBRATION_VOICE,
    WRITE_CURRENT_STATE_FOR_PEDOMETER_A2,
    WRITE_START_MEASURE_COMMAND_TO_DEVICE,
    WRITE_USER_MESSAGE_TO_PEDOMETER,
    WRITE_CURRENT_STATE_TO_PEDOMETER,
    WRITE_TARGET_STATE_TO_PEDOMETER,
    WRITE_UNIT_CONVERSION_TO_PEDOMETER,
    WRITE_PEDOMETER_USER_INFO_DONE,
    WRITE_BROADCAST_ID_ON_SYNC,
    PROCESSING_PAIRED_RESULTS,
    PROCESSING_UPLOADED_RESULTS,
    RECEIVE_CONFIRM_PAIR,
    WRITE_PAIR_CONFIRM_RESULT,
    WRITE_RANDOM_NUMBER_CHECK_RESULT, 
    /***********体脂秤(token) 特性名称****************/
    READ_DEVICE_ID,
    REQUEST_DEVICE_ID,
    WRITE_REGISTER,
    RECEIVE_REGISTER_RESULT,
    WRITE_BIND_NOTICE, 
    RECEIVE_BIND_RESULT,
    REQUEST_BIND_STATE,
    REQUEST_UNBIND_STATE,
    WRITE_UNBIND_NOTICE,
    RECEIVE_UNBIND_RESULT,
    /***********体脂秤微信协议新增状态****************/
    WRITE_AUTH_RESPONSE, 
    WRITE_AUTH_RESPONSE_FOR_WECHAT,
    WRITE_INIT_RESPONSE_FOR_WECHAT,
    /***********自定义单次心率数据同步状态****************/
    WAITING_TO_RECEIVE_DATA,
    WAITING_TO_SEND_CALL_MESSAGE,
    START_MEASURE_DATA,
    /***********体重秤微信协议新增状态****************/
    RECEIVE_AUTH, 
    RECEIVE_INIT,
    WRITE_INIT_RESPONSE,
    WRITE_UPGRADE_MODE_TO_DEVICE,
    WRITE_START_DFU_COMMAND,
    WRITE_INIT_DFU_COMMAND,
    WRITE_IMAGE_SIZE_COMMAND,
    WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND,
    WRITE_VALIDATE_FIRMWARE_COMMAND,
    WRITE_ACTIVATE_AND_RESET_COMMAND,
    WRITE_FILE_DATA_TO_DEVICE,

    WRITE_UPGRADE_FILE_HEADER,
    WRITE_FILE_BLOCK_CONFIRM_COMMAND,
    WRITE_START_VERIFY_COMMAND,
    WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,
    WRITE_START_UPGRADING_NOTIFY_COMMAND,
    WRITE_WIFI_SSID,
    WRITE_WIFI_PASSWORD,
    /**
     * The lone semicolon ends the constant list, leaving room for fields or methods to follow;
     * Java allows the trailing comma before it.
     */
    ;
}
