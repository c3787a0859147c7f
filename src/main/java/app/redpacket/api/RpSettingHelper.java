/*
 * Parses the packet settings reply and stores each value in the PrefStore singleton. The caller is
 * told only that the update finished, through an empty String array. Greetings are written first;
 * the remaining values are then read into locals and written together, and the current time is
 * stored through setSettingExpiresTime. Only JSONException is caught, so other runtime exceptions
 * leave parseResponse.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RpSettingHelper extends BaseJsonObjectHelper<String[]> {
    @Override
    protected void parseResponse(JSONObject response) {
        String err = "Response error msg: ";
        String msg = "response is null!";

        if (response != null) {
            Logger.log("RPSettingHelper", response.toString());
        } else {
            notifyError(err, msg);
            return;
        }

        try {
            if (response.length() <= 0) {
                notifyError("", "");
                return;
            }

            String code = response.getString("code");
            String mess = response.getString("message");


            if (code.equals("0000")) {    // successful
                if (response.isNull("data")) {
                    notifyError(code, "data is null!");
                    return;
                }

                JSONObject data = response.getJSONObject("data");

                // Greetings is required and is saved as its JSON text before the other reads. If a
                // later required key is missing, the greetings are already stored but the rest are
                // not.
                JSONArray arrayGreeting = data.getJSONArray("Greetings");
                PrefStore.getInstance().setGreetings(arrayGreeting.toString());

                // ConstGreetings is optional; without it, setRandomGreetings is not called.
                if (data.has("ConstGreetings")) {
                    JSONArray randomArrayGreeting = data.getJSONArray("ConstGreetings");
                    PrefStore.getInstance().setRandomGreetings(randomArrayGreeting.toString());
                }

                // The "1x" entry of HbImageOpen becomes the open URL, and the "1x" entry of
                // HbImageView becomes the background URL. Both objects and their "1x" keys are
                // required.
                JSONObject closePacket = data.getJSONObject("HbImageOpen");
                String openURL = closePacket.getString("1x");
                JSONObject openPacket = data.getJSONObject("HbImageView");
                String bgURL = openPacket.getString("1x");
                String moneyLimit = data.getString("SingleHbQuota");
                String moneyMinLimit = data.getString("MinMoney");
                String ownerName = data.getString("OwnerName");
                // Only the value 1 sets the flag; 0 or any other number gives false, and a value
                // that cannot be read as a number throws.
                boolean hasSha256 = data.getInt("IsSetPasswordSha256") == 1;
                // These opt reads are optional: a missing key gives "" for the strings and 0 for
                // MaxCountForGroup, and those defaults are still written below.
                String minWithdraw = data.optString("WithdrawMinMoney");
                String maxWithdraw = data.optString("WithdrawMaxMoney");
                String transMinMoney = data.optString("TransMinMoney");
                String transMaxMoney = data.optString("TransMaxMoney");
                String jdMax = data.optString("JdSingleRechargeMax");
                String insuranceDes = data.optString("InsuranceDes");

                int maxCount = data.optInt("MaxCountForGroup");

                // All reads finish before these writes, so a missing required field throws before
                // any of the values below are stored.
                PrefStore.getInstance().setOpenUrl(openURL);
                PrefStore.getInstance().setBgUrl(bgURL);
                PrefStore.getInstance().setMoneyLimit(moneyLimit);
                PrefStore.getInstance().setSha256(hasSha256);
                PrefStore.getInstance().setOwnerName(ownerName);
                PrefStore.getInstance().setMoneyMinLimit(moneyMinLimit);
                // The stored stamp is the local clock time of this successful parse, in
                // milliseconds.
                PrefStore.getInstance().setSettingExpiresTime(System.currentTimeMillis());

                PrefStore.getInstance().setMinWithdrawMoney(minWithdraw);
                PrefStore.getInstance().setMaxWithdrawMoney(maxWithdraw);
                PrefStore.getInstance().setJdChargeMaxMoney(jdMax);
                PrefStore.getInstance().setMaxGroupPacketCount(maxCount);

                PrefStore.getInstance().setMinTransferMoney(transMinMoney);
                PrefStore.getInstance().setMaxTransferMoney(transMaxMoney);
                PrefStore.getInstance().setInsuranceDes(insuranceDes);

                // The result carries nothing; callers read the settings back from PrefStore.
                notifySuccess(new String[]{});

            } else {
                notifyError(code, mess);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            msg = "json parse error";
            notifyError(err, msg);
        }
    }
}
