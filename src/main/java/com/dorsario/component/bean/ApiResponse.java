/*
 * Gson fills these fields from a server reply's capitalised keys, with the payload typed by the
 * generic parameter. syncTimeOffset turns RefreshTime into a process-wide clock offset, and
 * currentTimeMillis adds that offset to the local clock.
 */
package com.dorsario.component.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的通用结构
 */
public class ApiResponse<Data>{
    @SerializedName("RefreshTime")
    public long refreshTime;

    @SerializedName("ErrorCode")
    public int errorCode;

    @SerializedName("Location")
    public String location;

    @SerializedName("Message")
    public String message;

    @SerializedName("Data")
    public Data data;

    /**
     * Shared by every response and zero until syncTimeOffset first runs with a positive
     * refreshTime.
     */
    private static long serverTimeOffset;

    /**
     * 不能用{@link System#currentTimeMillis()}替代此函数
     * 这个函数用于获取正确的服务器时间
     * @return 返回服务器时间(包含经过校准后的时间)
     */
    public static long currentTimeMillis(){
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void syncTimeOffset() {
        // refreshTime is in seconds. For example, 1000 s against a local clock of 999000 ms gives
        // an offset of +1000 ms. A zero or negative value keeps the previous offset.
        if (refreshTime > 0)
            serverTimeOffset = refreshTime * 1000 - System.currentTimeMillis();
    }

    public boolean isSuccess() {
        // Zero counts as success; only a negative code is a failure.
        return errorCode >= 0;
    }
}
