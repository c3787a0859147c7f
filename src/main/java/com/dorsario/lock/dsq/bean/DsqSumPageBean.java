/*
 * Extends PageResult with a SumAmount string, which Gson reads from the JSON key SumAmount.
 */
package com.dorsario.lock.dsq.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.ptr.adapter.PageResult;

public class DsqSumPageBean<T> extends PageResult<T> {
    @SerializedName("SumAmount")
    public String SumAmount;
}
