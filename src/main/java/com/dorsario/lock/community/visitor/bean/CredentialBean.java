/*
 * One shared temporary password or QR code credential as returned by the server and mapped by
 * Gson. getCredentialState turns the numeric State field into a CredentialState. equals and
 * hashCode use only shareId, so two beans for the same share compare equal even if their other
 * fields differ. QrcodeRecoverListener sets state to 3 after a successful recover and posts the
 * bean in a CredentialChangedEvent.
 */
package com.dorsario.lock.community.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 临时密码, 二维码 bean
 *
 */
public class CredentialBean implements Serializable {

    /** 序列号 */
    private static final long serialVersionUID = 5420719126072984361L;

    /** 用户ID */
    @SerializedName("UserId")
    public String userId;

    /** 用户姓名 */
    @SerializedName("InviteName")
    public String userName;

    /** 用户手机 */
    @SerializedName("InvitePhone")
    public String userPhone;

    /** 组织编号 */
    @SerializedName("HouseId")
    public String houseId;

    /** 楼层编号 */
    @SerializedName("FloorId")
    public String floorId;

    /** 楼栋编号 */
    @SerializedName("BuildingId")
    public String buildingId;

    /** 小区编号 */
    @SerializedName("VillageId")
    public String villageId;

    /** 地址-1 */
    @SerializedName("Address_1")
    public String address_1;

    /** 地址-2 */
    @SerializedName("Address_2")
    public String address_2;

    /** 访客名称 */
    @SerializedName("VisitorName")
    public String visitorName;

    /** 访客手机 */
    @SerializedName("VisitorPhone")
    public String visitorPhone;

    /** 访客类型 */
    @SerializedName("VisitorType")
    public String visitorType;

    /** 密码开始时间, long型 */
    @SerializedName("StartTime")
    public long startTime;

    /** 密码结束时间, long型 */
    @SerializedName("EndTime")
    public long endTime;

    /** 密码字符串 */
    @SerializedName("Credential")
    public String credential;

    @SerializedName("View")
    public String view;

    /** 钥匙分享ID, 唯一ID */
    @SerializedName("ShareId")
    public String shareId;

    /** 分享状态 */
    @SerializedName("State")
    public int state;

    @SerializedName("RemoteKey")
    public String remoteKey;

    /** 分享链接 */
    @SerializedName("ShareURL")
    public String shareUrl;

    /**
     * 邀请类型
     */
    @SerializedName("InviteType")
    public String inviteType;


    /**
     * 凭证状态
     */
    public static enum CredentialState {
        /**
         * getCredentialState only yields NORMAL, OVERDUE and TAKEBACK; VISITED and VISITING come
         * from no state value here.
         */
        NORMAL, VISITED, VISITING, OVERDUE, TAKEBACK
    }

    /**
     * 由分享状态得出凭证状态
     */
    public CredentialState getCredentialState() {
        // 1 gives NORMAL, 2 gives OVERDUE, and 3 or 4 give TAKEBACK. Any other value gives NORMAL,
        // including 0, the default when the JSON has no State. After QrcodeRecoverListener sets 3,
        // this returns TAKEBACK.
        switch (state) {
            case 1:
                return CredentialState.NORMAL;
            case 2:
                return CredentialState.OVERDUE;
            case 3:
                return CredentialState.TAKEBACK;
            case 4:
                return CredentialState.TAKEBACK;
            default:
                return CredentialState.NORMAL;
        }
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {

            return false;
        }

        if (!(o instanceof CredentialBean)) {

            return false;
        }

        CredentialBean key = (CredentialBean) o;

        // Identity is shareId alone. A null shareId in this bean throws NullPointerException; a
        // null in the other bean just gives false.
        return this.shareId.equals(key.shareId);
    }

    @Override
    public int hashCode() {

        // Follows the same shareId rule as equals, so equal beans hash alike. For a shareId hash h
        // the result is h*31+17, and int overflow simply wraps. A null shareId throws here too.
        return this.shareId.hashCode() * 31 + 17;
    }
}
