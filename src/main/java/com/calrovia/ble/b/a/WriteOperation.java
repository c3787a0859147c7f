package com.calrovia.ble.b.a;

/**
 * Why a packet was written to a device.
 */
public enum WriteOperation {
    RESPONSE_WECHAT_AUTH,
    RESPONSE_WECHAT_INIT,
    RESPONSE_WECHAT_DATA_CONFIRM,
    PUSH_WECHAT_DATA,
    WRITE_COMMAND
}
