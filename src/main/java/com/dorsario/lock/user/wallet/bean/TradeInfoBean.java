package com.dorsario.lock.user.wallet.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the wallet's trade list (/CoinBank/FindTradeList).
 */
public class TradeInfoBean {
    @SerializedName("Amount")
    public Double amount;
    /** The balance after this trade. */
    @SerializedName("Balance")
    public double balance;
    /** 1 is income (shown with "+"), 0 expenditure (shown with "-"). */
    @SerializedName("TradeType")
    public int tradeType;
    @SerializedName("TradeTypeName")
    public String tradeTypeName;
    @SerializedName("TradeCatagoryName")
    public String tradeCatagoryName;
    /** Seconds since the epoch. */
    @SerializedName("TradeTime")
    public long tradeTime;
}
