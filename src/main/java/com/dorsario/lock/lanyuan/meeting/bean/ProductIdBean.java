package com.dorsario.lock.lanyuan.meeting.bean;

import com.google.gson.annotations.SerializedName;

/** The product id the server gives a new space order, which the payment then names. */
public class ProductIdBean {
    @SerializedName("ProductId")
    public String productId;
}
