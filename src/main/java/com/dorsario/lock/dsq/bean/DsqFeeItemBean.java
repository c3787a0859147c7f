/*
 * Pairs a fee type with an amount, storing "0" when the given amount is null or empty.
 */
package com.dorsario.lock.dsq.bean;

import android.text.TextUtils;

public class DsqFeeItemBean{
    public String            FeeType;
    public String            Amount ;

    public DsqFeeItemBean(String feeType, String amount) {
        FeeType = feeType;
        Amount = TextUtils.isEmpty(amount) ? "0" : amount;
    }
}
