/*
 * Wraps the JSON Base array of labels; base stays null when that key is absent.
 */
package com.dorsario.lock.user.integral.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLabelsBean {

    public List<UserLabelBean> getBase() {
        return base;
    }

    public @SerializedName("Base")List<UserLabelBean> base;
}
