/*
 * Builds a PayInfo from the payment-info JSON reply and hands it to notifySuccess. The PayInfo
 * holds the wallet balance, the password flag, several quota blocks with total, remaining and
 * message, which pay channels are enabled, the list of pay modes and the bound bank cards. Unlike
 * the other helpers it never checks the code field: a non-null data decides success. Any
 * exception, including a missing required key or an amount string that is not a number, is caught
 * and reported as one generic error.
 */
package app.redpacket.api;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

public class PayInfoHelper extends BaseJsonObjectHelper<PayInfo> {


    @Override
    protected void parseResponse(JSONObject response) {
        if (null != response) {
            Logger.log("PayInfoHelper", response.toString());
            try {
                // When data is null or absent, the server's code and message are forwarded; if
                // either key is missing, getString throws and the generic error is reported
                // instead.
                if (!response.isNull("data")) {
                    PayInfo payInfo = new PayInfo();
                    ArrayList<PayTypeInfo> bankInfoList = new ArrayList<PayTypeInfo>();
                    JSONObject dataObj = response.getJSONObject("data");
                    if (dataObj.length() > 0) {
                        // Amounts arrive as strings and are parsed with Double.valueOf, so "12.50"
                        // becomes 12.5 and "abc" throws NumberFormatException into the catch.
                        payInfo.balance = Double.valueOf(dataObj.getString("Balance"));
                        payInfo.hasPwd = dataObj.getBoolean("HasPayPwd");

                        // NoPwdQuota, JdQuota, SingleDayQuota, PayModels, AlipayQuota, WxPayQuota,
                        // PayModeList and BankCards are all required; a missing one aborts the
                        // whole parse.
                        JSONObject noPwdQuota = dataObj.getJSONObject("NoPwdQuota");
                        payInfo.total = Double.valueOf(noPwdQuota.getString("Total"));
                        payInfo.remain = Double.valueOf(noPwdQuota.getString("Remain"));
                        payInfo.message = noPwdQuota.getString("Message");

                        JSONObject jdQuota = dataObj.getJSONObject("JdQuota");
                        payInfo.jdTotal = Double.valueOf(jdQuota.getString("Total"));
                        payInfo.jdRemain = Double.valueOf(jdQuota.getString("Remain"));
                        payInfo.jdMessage = jdQuota.getString("Message");

                        JSONObject singleQuota = dataObj.getJSONObject("SingleDayQuota");
                        payInfo.singleTotal = Double.valueOf(singleQuota.getString("Total"));
                        payInfo.singleRemain = Double.valueOf(singleQuota.getString("Remain"));
                        payInfo.singleMessage = singleQuota.getString("Message");

                        //转账额度信息
                        if(dataObj.has("singleTransDayQuota")) {
                            JSONObject singleTransDayQuota = dataObj.getJSONObject("singleTransDayQuota");
                            payInfo.transferTotal = Double.valueOf(singleTransDayQuota.getString("Total"));
                            payInfo.transferRemain = Double.valueOf(singleTransDayQuota.getString("Remain"));
                            payInfo.transferMessage = singleTransDayQuota.getString("Message");
                        }

                        JSONObject payModels = dataObj.getJSONObject("PayModels");
                        payInfo.isJdPaySupported = payModels.getBoolean("JdPay");
                        payInfo.isAliPaySupported = payModels.getBoolean("AliPay");
                        payInfo.isWxPaySupported = payModels.getBoolean("WxPay");

                        JSONObject aliPayObject = dataObj.getJSONObject("AlipayQuota");
                        // Unlike the other quotas these stay strings, and a missing Total or
                        // Remain falls back to "10000"; Message is still required here.
                        payInfo.aliPayTotal = aliPayObject.optString("Total", "10000");
                        payInfo.aliPayRemain = aliPayObject.optString("Remain", "10000");
                        payInfo.aliPayMessage = aliPayObject.getString("Message");

                        JSONObject wxPayObject = dataObj.getJSONObject("WxPayQuota");
                        payInfo.wxPayTotal = wxPayObject.optString("Total", "10000");
                        payInfo.wxPayRemain = wxPayObject.optString("Remain", "10000");
                        // optString without a fallback yields an empty string when Message is
                        // missing, so this block needs only its object to be present.
                        payInfo.wxPayMessage = wxPayObject.optString("Message");

                        JSONArray payModeList = dataObj.getJSONArray("PayModeList");
                        // The list is always created fresh, so an empty PayModeList array leaves
                        // an empty, non-null list.
                        payInfo.payModeList = new ArrayList<String>();
                        if (payModeList.length() > 0) {
                            for (int i = 0; i < payModeList.length(); i++) {
                                payInfo.payModeList.add(payModeList.getString(i));
                            }
                        }

                        JSONArray bankInfoArray = dataObj.getJSONArray("BankCards");
                        if (bankInfoArray.length() > 0) {
                            // isBindCard is true exactly when at least one card is returned; every
                            // card is tagged payType 1.
                            payInfo.isBindCard = true;
                            for (int i = 0; i < bankInfoArray.length(); i++) {
                                JSONObject bankObject = (JSONObject) bankInfoArray.get(i);
                                PayTypeInfo bankInfo = new PayTypeInfo();
                                bankInfo.payType = 1;
                                bankInfo.bankName = bankObject.getString("BankName");
                                bankInfo.cardSuffix = bankObject.getString("CardSuffix");
                                bankInfo.phoneNo = bankObject.getString("Telephone");
                                bankInfo.bankCardId = bankObject.getString("CardId");
                                bankInfo.singleLimit = bankObject.getString("JdQuotaSingleItem");
                                bankInfo.singleDayLimit = bankObject.getString("JdQuotaBalance");
                                bankInfoList.add(bankInfo);
                            }
                        } else {
                            payInfo.isBindCard = false;
                        }

                        // Assigned even when empty, so callers get an empty list rather than no
                        // list when no card is bound.
                        payInfo.bankInfoList = bankInfoList;

                        notifySuccess(payInfo);

                    } else {
                        // An empty data object {} is reported with the server code but a fixed
                        // message.
                        notifyError(response.getString("code"), "data length is 0");
                    }

                } else {
                    notifyError(response.getString("code"), response.getString("message"));
                }


            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception ", "exception error");
            }

        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
