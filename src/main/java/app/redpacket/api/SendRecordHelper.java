/*
 * Parses a page of sent-packet records into a map keyed "head", "page" and "list". head is a
 * RedPacketInfo summary holding the total amount and count, with itemType 0. page is a PageInfo.
 * list holds one RedPacketInfo per record with itemType 1, each carrying its TotalCount and
 * TakenCount. An empty data object still succeeds with zeroed values and an empty list.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendRecordHelper extends BaseJsonObjectHelper<Map<String, Object>> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("SendRecordHelper", response.toString());
        }
        else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {
            if (response.length() <= 0) {
                notifyError("", "");
                return;
            }

            // getString throws for a missing code or message, so such replies are reported by the
            // catch with the exception text.
            String code = response.getString("code");
            String msg = response.getString("message");

            // These are created up front, so each success branch fills and returns the same
            // objects.
            PageInfo pageInfo = new PageInfo();
            RedPacketInfo head = new RedPacketInfo();
            List<RedPacketInfo> dataList = new ArrayList<>();
            Map<String, Object> mapResult = new HashMap<>();

            if (code.equals("0000")) {    // successful
                if (!response.isNull("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // An empty data object is treated as zero records rather than an error, with
                    // the total money set to the text "0.00".
                    if(data.length() <= 0) {
                        head.totalMoney = "0.00";
                        head.totalCount = 0;
                        head.itemType = 0;

                        pageInfo.offset = 0;
                        pageInfo.length = 0;
                        pageInfo.total = 0;

                        mapResult.put("head", head);
                        mapResult.put("page", pageInfo);
                        mapResult.put("list", dataList);

                        notifySuccess(mapResult);
                    }
                    else {
                        pageInfo.offset = data.getInt("Offset");
                        pageInfo.length = data.getInt("Length");
                        // The page total and head totalCount both come from RedpacketCount. With
                        // Offset 20, Length 10 and RedpacketCount 35, the page is 20/10/35 and
                        // totalCount is 35.
                        pageInfo.total = data.getInt("RedpacketCount");

                        head.totalMoney = data.getString("TotalAmount");
                        head.totalCount = data.getInt("RedpacketCount");
                        head.itemType = 0;
                        // A null or absent List, an empty List and a full List all end with the
                        // same three map keys; only the list contents differ.
                        if (!data.isNull("List")) {
                            JSONArray dataArray = data.getJSONArray("List");
                            if (dataArray.length() <= 0) {

                                mapResult.put("head", head);
                                mapResult.put("page", pageInfo);
                                mapResult.put("list", dataList);
                            } else {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // An element that is not an object makes the cast throw, and
                                    // the catch then fails the whole page.
                                    JSONObject object = (JSONObject) dataArray.get(i);
                                    RedPacketInfo redPacketInfo = new RedPacketInfo();
                                    redPacketInfo.groupMoneyType = object.getString("Type");
                                    redPacketInfo.redPacketAmount = object.getString("Money");
                                    redPacketInfo.date = object.getString("DateTime");
                                    // getInt throws for a missing or non-numeric TotalCount or
                                    // TakenCount, which also fails the whole page.
                                    redPacketInfo.totalCount = object.getInt("TotalCount");
                                    redPacketInfo.takenCount = object.getInt("TakenCount");
                                    redPacketInfo.moneyMessage = object.getString("ProductName");
                                    redPacketInfo.itemType = 1;

                                    dataList.add(redPacketInfo);
                                }
                            }

                            mapResult.put("head", head);
                            mapResult.put("page", pageInfo);
                            mapResult.put("list", dataList);
                        } else {
                            mapResult.put("head", head);
                            mapResult.put("page", pageInfo);
                            mapResult.put("list", dataList);
                        }

                        notifySuccess(mapResult);
                    }

                } else {
                    notifyError(code, "data is null");
                }
            } else {
                notifyError(code, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error code is empty, and the message is the exception's class and text from
            // toString.
            notifyError("", e.toString());
        }
    }
}
