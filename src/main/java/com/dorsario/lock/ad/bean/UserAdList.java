/*
 * Gson target holding an AdBean list, a string list and a start-ad time under their annotated
 * keys.
 */
package com.dorsario.lock.ad.bean;

import java.util.ArrayList;

public class UserAdList {
    @com.google.gson.annotations.SerializedName("ADLocationInApp_1")
    public ArrayList<AdBean> ads = new ArrayList<>();
    @com.google.gson.annotations.SerializedName("ADLocationInApp_2")
    public ArrayList<String> macs = new ArrayList<>();
    @com.google.gson.annotations.SerializedName("StartADTime")
    public int startAdTime = 3;

    @Override
    public String toString() {
        return "UserADList{" +
                "ads=" + ads +
                ", macs=" + macs +
                ", StartADTime=" + startAdTime +
                '}';
    }
}
