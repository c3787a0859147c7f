/*
 * Holds a JSON response as a tree of plain beans that Gson fills through their field names or
 * @SerializedName keys, and that Android can also flatten into a Parcel to pass between
 * components. The root carries three nullable children: a group block made of base settings, a
 * schedule and a mode block with a list of addresses; a record of check-in and check-out strings;
 * and an apply block with a start and an end entry that share one field layout. Each class writes
 * its fields in writeToParcel in one fixed order, and its Parcel constructor reads them back in
 * that same order, so the two lists must change together. All leaf values are kept as strings,
 * with no parsing or checks.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the tree. Gson fills its three fields from the keys GroupInfo, Record and ApplyInfo, and
 * a key absent from the JSON leaves its field null.
 */
public class AttendanceInfoAndRecordNowBean implements Parcelable {
    /**
     * Filled from the JSON object under GroupInfo, which holds the base, schedule and mode
     * sub-blocks.
     */
    @SerializedName("GroupInfo")
    private GroupInfoBean groupInfo;

    @SerializedName("Record")
    private RecordBean record;

    /**
     * Read from the key ApplyInfo, but its accessors carry the Bean suffix, unlike the other two,
     * so callers use getApplyInfoBean rather than getApplyInfo.
     */
    @SerializedName("ApplyInfo")
    private ApplyInfoBean applyInfoBean;


    public ApplyInfoBean getApplyInfoBean() {
        return applyInfoBean;
    }

    public void setApplyInfoBean(ApplyInfoBean applyInfoBean) {
        this.applyInfoBean = applyInfoBean;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * Reads the three children in the order writeToParcel writes them: group, record, apply. Each
     * readParcelable call first reads the class name that writeParcelable stored, so it is given
     * the class loader of the expected nested class to resolve that name. A child written as null
     * comes back as null.
     */
    public AttendanceInfoAndRecordNowBean(Parcel in) {
        groupInfo = in.readParcelable(GroupInfoBean.class.getClassLoader());
        record = in.readParcelable(RecordBean.class.getClassLoader());
        applyInfoBean=in.readParcelable(ApplyInfoBean.class.getClassLoader());
    }

    /**
     * Android looks this field up by name when it rebuilds the object from a Parcel, so it must
     * stay public, static and called CREATOR.
     */
    public static final Creator<AttendanceInfoAndRecordNowBean> CREATOR = new AttendanceInfoAndRecordNowBeanCreator();

    /**
     * Zero means the flattened form holds no file descriptors. The nested classes return zero for
     * the same reason, since they write only strings, lists and other beans.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores each child's class name before its fields, or a null marker for a
     * null child. Reordering these three lines without reordering the constructor would feed the
     * record's bytes into GroupInfoBean, for example.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupInfo, flags);
        dest.writeParcelable(record, flags);
        dest.writeParcelable(applyInfoBean,flags);
    }

    public static class ApplyInfoBean implements Parcelable{
        private WorkStartBean WorkStart;
        private WorkEndBean WorkEnd;

        /**
         * Reads WorkStart and then WorkEnd, matching writeToParcel. Either one may be null if it
         * was null when written.
         */
        protected ApplyInfoBean(Parcel in) {
            WorkStart = in.readParcelable(WorkStartBean.class.getClassLoader());
            WorkEnd=in.readParcelable(WorkEndBean.class.getClassLoader());
        }

        public static final Creator<ApplyInfoBean> CREATOR = new ApplyInfoBeanCreator();

        public WorkEndBean getWorkEnd() {
            return WorkEnd;
        }

        public void setWorkEnd(WorkEndBean workEndBean) {
            WorkEnd = workEndBean;
        }

        public WorkStartBean getWorkStart() {
            return WorkStart;
        }

        public void setWorkStart(WorkStartBean workStart) {
            WorkStart = workStart;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Keeps the constructor's order: start first, then end, each preceded by its class name.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(WorkStart, flags);
            dest.writeParcelable(WorkEnd,flags);
        }

        public static class WorkStartBean implements Parcelable{
            private String Id;
            private String StaffId;
            private String Date;
            private String ApplyTime;
            private String ApplyType;
            private String Reason;
            private String Explain;
            private String WorkType;
            private String WorkTime;
            private String AuditStatus;

            /**
             * Reads the ten strings in declaration order. writeString and readString keep nulls,
             * so an absent value stays null rather than becoming an empty string. For example, if
             * writeToParcel put Reason before ApplyType while this order stayed, the rebuilt
             * ApplyType would hold the reason text and Reason would hold the type.
             */
            protected WorkStartBean(Parcel in) {
                Id = in.readString();
                StaffId = in.readString();
                Date = in.readString();
                ApplyTime = in.readString();
                ApplyType = in.readString();
                Reason = in.readString();
                Explain = in.readString();
                WorkType = in.readString();
                WorkTime = in.readString();
                AuditStatus = in.readString();
            }

            /**
             * Found by name when ApplyInfoBean's constructor calls readParcelable for the start
             * entry.
             */
            public static final Creator<WorkStartBean> CREATOR = new WorkStartBeanCreator();

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Writes the ten strings in the order the constructor reads them. The Parcel keeps no
             * field names, only this sequence.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Id);
                dest.writeString(StaffId);
                dest.writeString(Date);
                dest.writeString(ApplyTime);
                dest.writeString(ApplyType);
                dest.writeString(Reason);
                dest.writeString(Explain);
                dest.writeString(WorkType);
                dest.writeString(WorkTime);
                dest.writeString(AuditStatus);
            }
        }

        /**
         * End counterpart of WorkStartBean. It has the same ten untagged fields, so Gson uses the
         * same field-name keys, and it has the same Parcel layout.
         */
        public static class WorkEndBean implements Parcelable{
            private String Id;
            private String StaffId;
            private String Date;
            private String ApplyTime;
            private String ApplyType;
            private String Reason;
            private String Explain;
            private String WorkType;
            private String WorkTime;
            private String AuditStatus;

            /**
             * Reads in declaration order, mirroring writeToParcel below. A new field has to go at
             * the same position in both.
             */
            protected WorkEndBean(Parcel in) {
                Id = in.readString();
                StaffId = in.readString();
                Date = in.readString();
                ApplyTime = in.readString();
                ApplyType = in.readString();
                Reason = in.readString();
                Explain = in.readString();
                WorkType = in.readString();
                WorkTime = in.readString();
                AuditStatus = in.readString();
            }

            /**
             * Found by name when ApplyInfoBean's constructor reads the end entry.
             */
            public static final Creator<WorkEndBean> CREATOR = new WorkEndBeanCreator();

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Ten writes in the same sequence as the constructor's reads, Id first and AuditStatus
             * last.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Id);
                dest.writeString(StaffId);
                dest.writeString(Date);
                dest.writeString(ApplyTime);
                dest.writeString(ApplyType);
                dest.writeString(Reason);
                dest.writeString(Explain);
                dest.writeString(WorkType);
                dest.writeString(WorkTime);
                dest.writeString(AuditStatus);
            }
        }


    }

    /**
     * Check-in and check-out data as Gson delivers it. Each field is tagged with its capitalised
     * JSON key, while the Java field uses lower camel case. Times, IPs, ways, statuses and
     * IsDelete are all raw strings, so callers do any parsing or comparison themselves.
     */
    public static class RecordBean implements Parcelable {
        @SerializedName("Id")
        private String id;
        @SerializedName("StaffId")
        private String staffId;
        @SerializedName("CheckInTime")
        private String checkInTime;
        @SerializedName("CheckOutTime")
        private String checkOutTime;
        @SerializedName("CheckInIp")
        private String checkInIp;
        @SerializedName("CheckOutIp")
        private String checkOutIp;
        @SerializedName("CheckInWay")
        private String checkInWay;
        @SerializedName("CheckOutWay")
        private String checkOutWay;
        @SerializedName("CheckInAddress")
        private String checkInAddress;
        @SerializedName("CheckOutAddress")
        private String checkOutAddress;
        @SerializedName("Date")
        private String date;
        @SerializedName("CheckInStatus")
        private String checkInStatus;
        @SerializedName("CheckOutStatus")
        private String checkOutStatus;
        /**
         * Kept as a string. No code here interprets it, so a record carrying any value here is
         * parsed and parcelled like any other.
         */
        @SerializedName("IsDelete")
        private String isDelete;
        @SerializedName("UpdateTime")
        private String updateTime;
        @SerializedName("CreateTime")
        private String createTime;

        /**
         * Sixteen readString calls that must stay in the order of the sixteen writeString calls in
         * writeToParcel, because the Parcel stores no keys. If a new read were placed just before
         * date without a matching write, it would take the date value, date would take
         * checkInStatus's value, and so on down the list.
         */
        public RecordBean(Parcel in) {
            id=in.readString();
            staffId=in.readString();
            checkInTime=in.readString();
            checkOutTime=in.readString();
            checkInIp=in.readString();
            checkOutIp=in.readString();
            checkInWay=in.readString();
            checkOutWay=in.readString();
            checkInAddress=in.readString();
            checkOutAddress=in.readString();
            date=in.readString();
            checkInStatus=in.readString();
            checkOutStatus=in.readString();
            isDelete=in.readString();
            updateTime=in.readString();
            createTime=in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String Id) {
            this.id = Id;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String StaffId) {
            this.staffId = StaffId;
        }

        public String getCheckInTime() {
            return checkInTime;
        }

        public void setCheckInTime(String CheckInTime) {
            this.checkInTime = CheckInTime;
        }

        public String getCheckOutTime() {
            return checkOutTime;
        }

        public void setCheckOutTime(String CheckOutTime) {
            this.checkOutTime = CheckOutTime;
        }

        public String getCheckInIp() {
            return checkInIp;
        }

        public void setCheckInIp(String CheckInIp) {
            this.checkInIp = CheckInIp;
        }

        public String getCheckOutIp() {
            return checkOutIp;
        }

        public void setCheckOutIp(String CheckOutIp) {
            this.checkOutIp = CheckOutIp;
        }

        public String getCheckInWay() {
            return checkInWay;
        }

        public void setCheckInWay(String CheckInWay) {
            this.checkInWay = CheckInWay;
        }

        public String getCheckOutWay() {
            return checkOutWay;
        }

        public void setCheckOutWay(String CheckOutWay) {
            this.checkOutWay = CheckOutWay;
        }

        public String getCheckInAddress() {
            return checkInAddress;
        }

        public void setCheckInAddress(String CheckInAddress) {
            this.checkInAddress = CheckInAddress;
        }

        public String getCheckOutAddress() {
            return checkOutAddress;
        }

        public void setCheckOutAddress(String CheckOutAddress) {
            this.checkOutAddress = CheckOutAddress;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String Date) {
            this.date = Date;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public void setCheckInStatus(String CheckInStatus) {
            this.checkInStatus = CheckInStatus;
        }

        public String getCheckOutStatus() {
            return checkOutStatus;
        }

        public void setCheckOutStatus(String CheckOutStatus) {
            this.checkOutStatus = CheckOutStatus;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String IsDelete) {
            this.isDelete = IsDelete;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.updateTime = UpdateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String CreateTime) {
            this.createTime = CreateTime;
        }

        /**
         * Found by name when the root's constructor calls readParcelable for the record.
         */
        public static final Creator<RecordBean> CREATOR = new RecordBeanCreator();

        public int describeContents() {
            return 0;
        }

        /**
         * This order defines the layout the constructor reads, with id first and createTime last.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(staffId);
            dest.writeString(checkInTime);
            dest.writeString(checkOutTime);
            dest.writeString(checkInIp);
            dest.writeString(checkOutIp);
            dest.writeString(checkInWay);
            dest.writeString(checkOutWay);
            dest.writeString(checkInAddress);
            dest.writeString(checkOutAddress);
            dest.writeString(date);
            dest.writeString(checkInStatus);
            dest.writeString(checkOutStatus);
            dest.writeString(isDelete);
            dest.writeString(updateTime);
            dest.writeString(createTime);
        }
    }

    /**
     * Groups three sub-blocks found under the JSON keys BaseInfo, ScheduleInfo and ModeInfo. Like
     * the root, it nests them with writeParcelable, so each sub-block's class name travels in the
     * Parcel with its data.
     */
    public static class GroupInfoBean implements Parcelable {

        @SerializedName("BaseInfo")
        private BaseInfoBean baseInfo;
        @SerializedName("ScheduleInfo")
        private ScheduleInfoBean scheduleInfo;
        @SerializedName("ModeInfo")
        private ModeInfoBean modeInfo;

        /**
         * Reads base, schedule and mode in that order, each with its own class's loader so that
         * the stored class names resolve. Null children round-trip as null.
         */
        protected GroupInfoBean(Parcel in) {
            baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
            scheduleInfo = in.readParcelable(ScheduleInfoBean.class.getClassLoader());
            modeInfo = in.readParcelable(ModeInfoBean.class.getClassLoader());
        }

        /**
         * Found by name when the root's constructor reads the group block.
         */
        public static final Creator<GroupInfoBean> CREATOR = new GroupInfoBeanCreator();

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        public ScheduleInfoBean getScheduleInfo() {
            return scheduleInfo;
        }

        public void setScheduleInfo(ScheduleInfoBean scheduleInfo) {
            this.scheduleInfo = scheduleInfo;
        }

        public ModeInfoBean getModeInfo() {
            return modeInfo;
        }

        public void setModeInfo(ModeInfoBean modeInfo) {
            this.modeInfo = modeInfo;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Must keep the base, schedule, mode order that the constructor uses.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(baseInfo, flags);
            dest.writeParcelable(scheduleInfo, flags);
            dest.writeParcelable(modeInfo, flags);
        }

        /**
         * Base settings of the group. AllowRepair, AllowField and AutomaticRest arrive as strings,
         * not booleans, so whatever flag values the JSON sends pass through unchanged.
         */
        public static class BaseInfoBean implements Parcelable {
            @SerializedName("Id")
            private String id;
            @SerializedName("Name")
            private String name;
            @SerializedName("AuditWayId")
            private String auditWayId;
            @SerializedName("AllowRepair")
            private String allowRepair;
            @SerializedName("AllowField")
            private String allowField;
            @SerializedName("AutomaticRest")
            private String automaticRest;

            /**
             * Six reads matching the six writes in writeToParcel, id first and automaticRest last.
             */
            public BaseInfoBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                auditWayId = in.readString();
                allowRepair = in.readString();
                allowField = in.readString();
                automaticRest = in.readString();
            }

            public String getId() {
                return id;
            }

            public void setId(String Id) {
                this.id = Id;
            }

            public String getName() {
                return name;
            }

            public void setName(String Name) {
                this.name = Name;
            }

            public String getAuditWayId() {
                return auditWayId;
            }

            public void setAuditWayId(String AuditWayId) {
                this.auditWayId = AuditWayId;
            }

            public String getAllowRepair() {
                return allowRepair;
            }

            public void setAllowRepair(String AllowRepair) {
                this.allowRepair = AllowRepair;
            }

            public String getAllowField() {
                return allowField;
            }

            public void setAllowField(String AllowField) {
                this.allowField = AllowField;
            }

            public String getAutomaticRest() {
                return automaticRest;
            }

            public void setAutomaticRest(String AutomaticRest) {
                this.automaticRest = AutomaticRest;
            }

            /**
             * Found by name when GroupInfoBean's constructor reads the base block.
             */
            public static final Creator<BaseInfoBean> CREATOR = new BaseInfoBeanCreator();

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(auditWayId);
                dest.writeString(allowRepair);
                dest.writeString(allowField);
                dest.writeString(automaticRest);
            }
        }

        /**
         * Schedule block. WeekDay and the four time fields stay raw strings, and nothing here
         * checks their format.
         */
        public static class ScheduleInfoBean implements Parcelable {
            @SerializedName("ScheduleId")
            private String scheduleId;
            @SerializedName("WeekDay")
            private String weekDay;
            @SerializedName("StartTime")
            private String startTime;
            @SerializedName("EndTime")
            private String endTime;
            @SerializedName("DelayTime")
            private String delayTime;
            @SerializedName("AbsentTime")
            private String absentTime;

            /**
             * Reads in the order writeToParcel writes: scheduleId, weekDay, startTime, endTime,
             * delayTime, absentTime.
             */
            public ScheduleInfoBean(Parcel in) {
                scheduleId = in.readString();
                weekDay = in.readString();
                startTime = in.readString();
                endTime = in.readString();
                delayTime = in.readString();
                absentTime = in.readString();
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String ScheduleId) {
                this.scheduleId = ScheduleId;
            }

            public String getWeekDay() {
                return weekDay;
            }

            public void setWeekDay(String WeekDay) {
                this.weekDay = WeekDay;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String StartTime) {
                this.startTime = StartTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String EndTime) {
                this.endTime = EndTime;
            }

            public String getDelayTime() {
                return delayTime;
            }

            public void setDelayTime(String DelayTime) {
                this.delayTime = DelayTime;
            }

            public String getAbsentTime() {
                return absentTime;
            }

            public void setAbsentTime(String AbsentTime) {
                this.absentTime = AbsentTime;
            }

            /**
             * Found by name when GroupInfoBean's constructor reads the schedule block.
             */
            public static final Creator<ScheduleInfoBean> CREATOR = new ScheduleInfoBeanCreator();

            public int describeContents() {
                return 0;
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(scheduleId);
                dest.writeString(weekDay);
                dest.writeString(startTime);
                dest.writeString(endTime);
                dest.writeString(delayTime);
                dest.writeString(absentTime);
            }
        }

        /**
         * Holds the list from the JSON key Address. Unlike the other sub-blocks, it stores its
         * children as a typed list rather than with writeParcelable.
         */
        public static class ModeInfoBean implements Parcelable {

            /**
             * Gson fills this from the JSON array under Address. A missing key leaves it null.
             */
            @SerializedName("Address")
            private List<AddressBean> addressBeanList;

            /**
             * createTypedArrayList reads the count written by writeTypedList and uses
             * AddressBean.CREATOR for each element, so no class names or class loader are
             * involved. A list written as null comes back null, and an empty list comes back as an
             * empty ArrayList. For example, two addresses are stored as the count 2 followed by
             * both entries, each holding its five strings, and they come back as a two-element
             * list in the same order.
             */
            protected ModeInfoBean(Parcel in) {
                addressBeanList = in.createTypedArrayList(AddressBean.CREATOR);
            }

            /**
             * Found by name when GroupInfoBean's constructor reads the mode block.
             */
            public static final Creator<ModeInfoBean> CREATOR = new ModeInfoBeanCreator();

            public List<AddressBean> getAddressBeanList() {
                return addressBeanList;
            }

            public void setAddressBeanList(List<AddressBean> addressBeanList) {
                this.addressBeanList = addressBeanList;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Pairs with createTypedArrayList in the constructor. The element type is not
             * recorded, so the reader has to know that each element is an AddressBean.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(addressBeanList);
            }

            /**
             * One location entry. Longitude, Latitude and AddressRange are strings, so any numeric
             * use means parsing them at the call site.
             */
            public static class AddressBean implements Parcelable {
                @SerializedName("AddressName")
                private String addressName;
                @SerializedName("AddressDetail")
                private String addressDetail;
                @SerializedName("AddressRange")
                private String addressRange;
                @SerializedName("Longitude")
                private String longitude;
                @SerializedName("Latitude")
                private String latitude;

                /**
                 * Called for each element while ModeInfoBean reads its typed list. Reads the five
                 * strings in the order writeToParcel writes them.
                 */
                public AddressBean(Parcel in) {
                    addressName = in.readString();
                    addressDetail = in.readString();
                    addressRange = in.readString();
                    longitude = in.readString();
                    latitude = in.readString();
                }

                public String getAddressName() {
                    return addressName;
                }

                public void setAddressName(String AddressName) {
                    this.addressName = AddressName;
                }

                public String getAddressDetail() {
                    return addressDetail;
                }

                public void setAddressDetail(String AddressDetail) {
                    this.addressDetail = AddressDetail;
                }

                public String getAddressRange() {
                    return addressRange;
                }

                public void setAddressRange(String AddressRange) {
                    this.addressRange = AddressRange;
                }

                public String getLongitude() {
                    return longitude;
                }

                public void setLongitude(String Longitude) {
                    this.longitude = Longitude;
                }

                public String getLatitude() {
                    return latitude;
                }

                public void setLatitude(String Latitude) {
                    this.latitude = Latitude;
                }

                /**
                 * ModeInfoBean passes this field straight to createTypedArrayList, so reading the
                 * address list depends on it directly and not only through name lookup.
                 */
                public static final Creator<AddressBean> CREATOR = new AddressBeanCreator();

                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes five strings in the order the constructor reads them: name, detail,
                 * range, longitude, latitude.
                 */
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(addressName);
                    dest.writeString(addressDetail);
                    dest.writeString(addressRange);
                    dest.writeString(longitude);
                    dest.writeString(latitude);
                }
            }
        }
    }
}
