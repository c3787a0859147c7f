/*
 * Turns a server reply into a WithdrawInfo describing the account: pay-password flag, balance,
 * card-binding flag, and certification status and message. Success needs code "0000" and a
 * non-empty data object. Other cases report the server code with either the server message or a
 * local reason.
 */
package app.redpacket.api;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

public class ChangeBalanceHelper extends BaseJsonObjectHelper<WithdrawInfo> {
    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String msg = "";
        if (response != null) {
            Logger.log("ChangeBalanceHelper", response.toString());

            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    msg = response.getString("message");

                    // The object is filled and reported only on the success path.
                    WithdrawInfo withdrawModel = new WithdrawInfo();
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                // optInt returns 0 for a missing or non-numeric value, so only an
                                // IsPwd of 1 sets isPayPwd. A missing IsBindCard or
                                // CertificationStatus likewise becomes 0.
                                withdrawModel.isPayPwd = dataJo.optInt("IsPwd") == 1 ? true : false;
                                // The balance keeps the string form sent by the server, for
                                // example "12.50". A missing key gives "".
                                withdrawModel.balance = dataJo.optString("Balance");
                                withdrawModel.isBindCard = dataJo.optInt("IsBindCard");
                                withdrawModel.certificationStatus = dataJo.optInt("CertificationStatus");
                                withdrawModel.CertificationMessage = dataJo.optString("CertificationMessage");
                                notifySuccess(withdrawModel);
                                return;
                            } else {
                                msg = "data length is zero";
                            }
                        } else {
                            msg = "data is null";
                        }
                    }
                } else {
                    msg = "response length is zero";
                }

                notifyError(code, msg);
            } catch (Exception e) {

                e.printStackTrace();
                // The exception message is passed on unchanged and may be null.
                notifyError(code, e.getMessage());
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
