/*
 * Gson-mapped data for creating a visitor invitation. It holds the inviting user's name and phone,
 * the visitor types offered in the type dialog and the addresses, named keys, that an invitation
 * can cover. The class and its nested classes are Serializable with fixed serialVersionUIDs.
 * Changing fields on a class whose ID stays the same keeps older serialized copies readable.
 */
package com.dorsario.lock.community.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CreateVisitorBean
 *
 */
public class CreateVisitorBean implements Serializable {

    /** 序列号 */
    private static final long serialVersionUID = -8669690799295188138L;

    /** 用户姓名 */
    @SerializedName("Name")
    public String name;

    /** 用户手机 */
    @SerializedName("PhoneNum")
    public String phoneNum;

    /**
     * QrcodeVisitorTypeListener reads an entry here by dialog index and shows its value.
     */
    @SerializedName("VisitorTypeList")
    public ArrayList<VisitorType> types;

    /**
     * 云协议中,这个字段名叫AddressList
     */
    @SerializedName("AddressList")
    public ArrayList<KeyInfo> keys;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * CreateVisitorBean. Java serialization of it therefore also writes that outer bean.
     */
    public class VisitorType implements Serializable {

        /** 序列号 */
        private static final long serialVersionUID = -6026688800769381775L;

        /**
         * The JSON key is lowercase "key" while the other key is "Value"; each must match the
         * payload exactly.
         */
        @SerializedName("key")
        public String key;

        @SerializedName("Value")
        public String value;

    }

    /**
     * One address entry from the AddressList JSON array. Only fields with a SerializedName are
     * matched to the payload's capitalised or underscored keys; supportTalk is not.
     */
    public static class KeyInfo implements Serializable {

        /**
         * Gson uses this no-arg constructor, so supportTalk starts as true. It stays true unless
         * the JSON carries a supportTalk key.
         */
        public KeyInfo() {
            supportTalk = true;
        }

        /** 序列号 */
        private static final long serialVersionUID = 3377988419489992320L;

        /** 组织编号 */
        @SerializedName("House_Id")
        public String houseId;

        /** 楼层编号 */
        @SerializedName("Floor_Id")
        public String floorId;

        /** 楼栋编号 */
        @SerializedName("Building_Id")
        public String buildId;

        /** 小区编号 */
        @SerializedName("VIllage_Id")
        public String villageId;

        /** 地址, 楼栋名 */
        @SerializedName("address_1")
        public String address1;

        /** 地址, 组织名 */
        @SerializedName("address_2")
        public String address2;

        @SerializedName("House_Type")
        public String houseType;

        /** 是否支持对讲 */
        public boolean supportTalk;

        @SerializedName("Times")
        public int Times;

        /**
         * The expiry is kept as the raw JSON string; nothing here parses it.
         */
        @SerializedName("KeyExpireTime")
        public String keyExpireTime;

        /**
         * A day count, but kept as a String, unlike ApplyInviteDayLimit, which is an int.
         */
        @SerializedName("KeyShareMaxDay")
        public String keyShareMaxDay;

        @SerializedName("Latitude")
        public double lat;

        @SerializedName("Longitude")
        public double lon;

        @SerializedName("V_Type")
        public int V_Type;

        @SerializedName("ApplyInviteDayLimit")
        public int ApplyInviteDayLimit;
    }

}
