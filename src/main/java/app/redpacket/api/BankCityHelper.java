/*
 * Builds a list of cities, each with a display name and a city number, from a JSON array reply and
 * reports it. Success returns directly. The parse-failure and null paths set code and msg and
 * share the single notifyError call at the end.
 */
package app.redpacket.api;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import redpacket.request.base.BaseJsonArrayHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class BankCityHelper extends BaseJsonArrayHelper<ArrayList<BankInfo>> {

    @Override
    protected void parseResponse(JSONArray response) {
        String code, msg;
        // An empty array is treated like null and reported as "response is null!".
        if (response != null && response.length() > 0) {
            Logger.log("BankCity", response.toString());
            ArrayList<BankInfo> bankCityList = new ArrayList<BankInfo>();

            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo bankCity = new BankInfo();
                        JSONObject mesJson = response.getJSONObject(i);
                        // The display name gets the suffix 市 appended, so cname "杭州" becomes
                        // "杭州市". An empty cname or cno leaves that field unassigned, but getString
                        // still throws when either key is absent.
                        if (!TextUtils.isEmpty(mesJson.getString("cname"))) {
                            bankCity.city = mesJson.getString("cname") + "市";
                        }
                        if (!TextUtils.isEmpty(mesJson.getString("cno"))) {
                            bankCity.cityNo = mesJson.getString("cno");
                        }

                        // Every entry is added, even one whose fields were both left unassigned.
                        bankCityList.add(bankCity);
                    }
                    notifySuccess(bankCityList);
                    return;
                } else {
                    code = "error";
                    msg = "city list length is zero";

                    notifyError(code, msg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                code = "exception error";
                msg = "json parse error";
            }
        } else {
            code = "Response error msg: ";
            msg = "response is null!";
        }

        notifyError(code, msg);
    }
}
