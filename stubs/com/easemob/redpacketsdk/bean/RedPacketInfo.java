// Stand-in for the red-packet SDK's bean RedPacketInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    public String redPacketAmount, groupMoneyType, toAvatarUrl, toNickName, fromAvatarUrl, redPacketId, redPacketGreeting, fromNickName, moneyMsgDirect, toUserId, tradeNo, myAmount, date, moneyMessage, specialNickname, totalMoney, payPwd, specialAvatarUrl, bannerURL1st, bannerURL2nd, bannerURL3rd, takenMoney, timeLength, toGroupId, shareMsg, landingPage, transferTime, ownerName, fromUserId, logoURL, adBgColor, shareUrl, campaignCode, bannerURL;
    public int totalCount, itemType, chatType, status, takenCount, bestCount, groupMemberCount;
    public boolean isBest;

    public RedPacketInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<RedPacketInfo> CREATOR = BeanParcels.creator(RedPacketInfo.class);
}
