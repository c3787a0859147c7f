/*
 * Holds a JSON ad type code and its Details payload, kept as an unparsed JsonElement tree.
 */
package com.dorsario.lock.ad.bean;

import com.google.gson.JsonElement;

public class AdTypeInfo {
    @com.google.gson.annotations.SerializedName("ADType")
    public int adType;//广告类型

    public Object extra;

    @com.google.gson.annotations.SerializedName("Details")
    public JsonElement details;
}
