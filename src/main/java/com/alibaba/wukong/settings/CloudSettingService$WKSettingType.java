/*
 * Lists two setting kinds, XPN and LOCALE, as bare constants with no attached values.
 */
package com.alibaba.wukong.settings;

public enum CloudSettingService$WKSettingType {
        XPN, LOCALE
    }
