package com.dorsario.lock.pass.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One property phone number of a village, as the village's telephone field lists them in JSON.
 */
public class PhoneBean {

    @SerializedName("Phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public boolean hasPhone() {
        return !TextUtils.isEmpty(phone);
    }
}
