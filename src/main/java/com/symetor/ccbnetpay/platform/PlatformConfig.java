/*
 * Singleton built on the first getInstance call through a nested holder class; it has no setter
 * for appId, which starts null.
 */
package com.symetor.ccbnetpay.platform;

/**
 * 平台全局参数配置
 */
public class PlatformConfig {

    //分装平台信息类单例对象
    private static class InstanceHolder {
        private static final PlatformConfig INSTANCE = new PlatformConfig();
    }

    //返回当前平台信息类单例对象
    public static final PlatformConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    private String appId;

    private PlatformConfig() {
    }
}
