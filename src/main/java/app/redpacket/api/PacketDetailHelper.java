/*
 * Turns a red-packet detail JSON reply into a map for the callback set on the base helper. Key
 * "head" holds one RedPacketInfo for the packet itself, "page" a PageInfo with the recipients page
 * offset and length, and "list" one RedPacketInfo per recipient. Success needs a non-empty
 * response, code "0000" and a non-null "data"; every other path ends in notifyError, and any parse
 * exception is caught and reported the same way. Infos are told apart by itemType: 0 for the head
 * and 1 for recipient rows.
 */
package app.redpacket.api;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

public class PacketDetailHelper extends BaseJsonObjectHelper<HashMap<String, Object>> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (null != response) {
            Logger.log("PacketDetailHelper", response.toString());
            try {
                // An empty object {} has no code to report, so the error carries an empty code and
                // an empty message.
                if (response.length() > 0) {
                    // "code" and "message" are required. If either is absent, getString throws
                    // into the catch below, which prints the trace and reports an error.
                    String code = response.getString("code");
                    String message = response.getString("message");
                    RedPacketInfo redPacketDetailInfo = new RedPacketInfo();
                    PageInfo pageInfo = new PageInfo();
                    ArrayList<RedPacketInfo> data = new ArrayList<>();
                    HashMap<String, Object> map = new HashMap<>();
                    // A "0000" code with a null or absent data goes to the else branch and is
                    // reported as an error carrying that code and message.
                    if (code.equals("0000") && !response.isNull("data")) {
                        JSONObject dataObj = response.getJSONObject("data");
                        // "Status" is required even when Info is null; a missing key ends parsing
                        // with an error.
                        redPacketDetailInfo.status = dataObj.getInt("Status");
                        // Without Info the head carries only the status; its other fields and
                        // itemType keep whatever RedPacketInfo sets by default.
                        if (!dataObj.isNull("Info")) {
                            JSONObject infoObject = dataObj.getJSONObject("Info");
                            redPacketDetailInfo.redPacketId = infoObject.getString("ID");
                            redPacketDetailInfo.redPacketGreeting = infoObject.getString("Message");
                            redPacketDetailInfo.fromUserId = infoObject.getString("SenderDuid");
                            redPacketDetailInfo.toUserId = infoObject.getString("ReceiverDuid");
                            redPacketDetailInfo.fromNickName = infoObject.getString("SenderNickname");
                            redPacketDetailInfo.fromAvatarUrl = infoObject.getString("SenderAvatar");
                            redPacketDetailInfo.groupMoneyType = infoObject.getString("Type");
                            // Statistics is optional; when it is null or absent, the counts and
                            // amounts on the head keep their defaults.
                            if (!infoObject.isNull("Statistics")) {
                                JSONObject dataObject = infoObject.getJSONObject("Statistics");
                                redPacketDetailInfo.takenCount = dataObject.getInt("Taken");
                                redPacketDetailInfo.totalCount = dataObject.getInt("Total");
                                redPacketDetailInfo.redPacketAmount = dataObject.getString("Amount");
                                redPacketDetailInfo.takenMoney = dataObject.getString("TakenAmount");
                                redPacketDetailInfo.myAmount = dataObject.getString("MyAmount");
                                redPacketDetailInfo.timeLength = dataObject.getString("TimeLength");
                            }
                            redPacketDetailInfo.itemType = 0;
                        }

                        // Without RecipientsGroup the page keeps its default offset and length and
                        // the list stays empty, yet success is still reported.
                        if (!dataObj.isNull("RecipientsGroup")) {
                            JSONObject recipientsObject = dataObj.getJSONObject("RecipientsGroup");
                            pageInfo.offset = recipientsObject.getInt("Offset");
                            pageInfo.length = recipientsObject.getInt("Length");

                            JSONArray listArray = recipientsObject.getJSONArray("List");
                            if (listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    // An element that is not an object makes the cast throw
                                    // ClassCastException, which the catch below also turns into an
                                    // error.
                                    JSONObject listItem = (JSONObject) listArray.get(i);
                                    RedPacketInfo receiver_info = new RedPacketInfo();
                                    receiver_info.toUserId = listItem.getString("UserId");
                                    receiver_info.toNickName = listItem.getString("Nickname");
                                    receiver_info.redPacketAmount = listItem.getString("Money");
                                    receiver_info.date = listItem.getString("DateTime");
                                    receiver_info.toAvatarUrl = listItem.getString("Avatar");
                                    // org.json getBoolean accepts true/false or the strings
                                    // "true"/"false"; any other value throws.
                                    receiver_info.isBest = listItem.getBoolean("IsMaxAmount");
                                    // Each row copies the packet type from the head, which is set
                                    // only when Info was present.
                                    receiver_info.groupMoneyType = redPacketDetailInfo.groupMoneyType;
                                    receiver_info.itemType = 1;
                                    data.add(receiver_info);
                                }
                            }
                        }

                        // Example: data with Status 1, no Info, and a RecipientsGroup of Offset 0,
                        // Length 10 and two entries gives head.status 1, page 0/10 and a two-item
                        // list of itemType 1 rows.
                        map.put("head", redPacketDetailInfo);
                        map.put("page", pageInfo);
                        map.put("list", data);
                        notifySuccess(map);

                    } else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError("", "");
                }

            } catch (Exception e) {
                // Any parse failure is printed and reported to the callback as an error.
                e.printStackTrace();
                notifyError("Response error msg: ", e.toString());
            }

        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
