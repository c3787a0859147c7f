/*
 * Builds a list of provinces, each with a display name and a province number, from a JSON array
 * reply and reports it. The flow matches the city list: null or empty input and parse failures set
 * code and msg for the one notifyError call at the end, and success returns early.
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

public class BankProvinceHelper extends BaseJsonArrayHelper<ArrayList<BankInfo>> {

    @Override
    protected void parseResponse(JSONArray response) {
        String code, msg;
        if (response != null && response.length() > 0) {
            Logger.log("BankProvince", response.toString());

            ArrayList<BankInfo> bankProvinceList = new ArrayList<BankInfo>();

            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo bankProvince = new BankInfo();
                        JSONObject mesJson = response.getJSONObject(i);
                        // A missing "pname" key throws and discards the whole list. An empty name
                        // leaves province unassigned but keeps the entry.
                        if (!TextUtils.isEmpty(mesJson.getString("pname"))) {
                            String provinceName = mesJson.getString("pname");
                            // Four names are municipalities and take the suffix 市; any other name
                            // takes 省. So "上海" becomes "上海市", while "广东" becomes "广东省". The
                            // comparison is exact string equality.
                            if (!provinceName.equals("北京") && !provinceName.equals("天津") && !provinceName.equals("上海") && !provinceName.equals("重庆")) {
                                provinceName = provinceName + "省";
                            } else {
                                provinceName = provinceName + "市";
                            }

                            bankProvince.province = provinceName;
                        }

                        // An empty pno leaves provinceNo unassigned, but the entry is still added.
                        // A missing pno key throws and aborts the whole list.
                        if (!TextUtils.isEmpty(mesJson.getString("pno"))) {
                            bankProvince.provinceNo = mesJson.getString("pno");
                        }
                        bankProvinceList.add(bankProvince);
                    }
                    notifySuccess(bankProvinceList);
                    return;
                } else {
                    code = "error";
                    msg = "province list length is zero";
                    notifyError(code, msg);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                code = "exception error";
                msg = "json parse error ";
            }
        } else {
            code = "Response error msg: ";
            msg = "response is null!";
        }

        notifyError(code, msg);
    }

}
