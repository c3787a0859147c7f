package com.calrovia.ble.bean.constant;

/**
 * Apps whose notifications the band reminds of.
 */
public enum MessageType {
    ALL,
    SMS,
    WECHAT,
    QQ,
    FACEBOOK,
    TWITTER,
    WHATSAPP,
    LINE,
    KAKAO,
    GMAIL,
    SE_WELLNESS;
}
