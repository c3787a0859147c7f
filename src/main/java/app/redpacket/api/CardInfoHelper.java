/*
 * Turns a server reply about the user's bound card into a WithdrawInfo. Code "0000" with an empty
 * data object still counts as success: it means no card is bound, and only isBindCard is set, to
 * 0. When data is present, the card fields are filled and isCompleteCard tells whether a branch
 * code came back.
 */
package app.redpacket.api;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.WithdrawInfo;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class CardInfoHelper extends BaseJsonObjectHelper<WithdrawInfo> {
    @Override
    protected void parseResponse(JSONObject response) {
        // Reported only when parsing fails before the server code is read.
        String code = "Response error msg: ";
        String message = "";
        if (response != null) {
            Logger.log("CardInfoHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");

                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            // getJSONObject throws if data is present but is not an object, which
                            // is reported through the catch.
                            JSONObject dataJo = response.getJSONObject("data");
                            WithdrawInfo withdrawModel = new WithdrawInfo();
                            if (dataJo.length() > 0) {
                                withdrawModel.isBindCard = 1;
                                // optString returns "" for a missing key, so absent card fields
                                // become empty strings rather than throwing.
                                withdrawModel.bankCardId = dataJo.optString("CardId");
                                // Only the exact string "1" marks a pay password as set; "0", ""
                                // or a missing key all give false.
                                withdrawModel.isPayPwd = dataJo.optString("PayPwd").equals("1") ? true : false;
                                withdrawModel.cardNo = dataJo.optString("CardNo");
                                withdrawModel.bankNo = dataJo.optString("BankNo");
                                // 开户行
                                withdrawModel.bankName = dataJo.optString("BankName");
                                withdrawModel.province = dataJo.optString("Province");
                                withdrawModel.city = dataJo.optString("City");
                                withdrawModel.branchName = dataJo.optString("BankBranchName");
                                withdrawModel.branchCode = dataJo.optString("BankBranchCode");
                                // A card counts as complete only when a branch code is present.
                                // For example, BankBranchCode "" or a missing key gives
                                // isCompleteCard false.
                                if (TextUtils.isEmpty(withdrawModel.branchCode)) {
                                    withdrawModel.isCompleteCard = false;
                                } else {
                                    withdrawModel.isCompleteCard = true;
                                }

                            } else {
                                // Having no card bound is a normal result, not an error, so
                                // notifySuccess still follows.
                                withdrawModel.isBindCard = 0;
                            }
                            notifySuccess(withdrawModel);
                            return;
                        } else {
                            message = "data is null";
                        }
                    }
                } else {
                    message = "response length is zero";
                }

                notifyError(code, message);
            } catch (Exception e) {

                e.printStackTrace();
                notifyError(code, e.getMessage());
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
