/*
 * Holds an attendance record with check-in and check-out details, plus the applications tied to
 * the start and end of work. The outer bean holds a RecordBean and an ApplyInfoBean, and
 * ApplyInfoBean in turn holds a WorkStartBean and a WorkEndBean, so the data nests three levels
 * deep. Every class implements Parcelable: containers write children with writeParcelable and read
 * them with readParcelable, while leaf beans write and read plain strings in a fixed order that
 * each writeToParcel and constructor pair must keep identical. Leaf getters replace null, with an
 * empty string everywhere except the sign count, which defaults to "0".
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Top-level container with no JSON annotations, so under Gson's default naming the JSON keys would
 * have to be Record and ApplyInfo exactly as the fields are spelled.
 */
public class AttendanceStatisticDayBean implements Parcelable {

    /**
     * Reads Record before ApplyInfo, the order writeToParcel writes them. Each readParcelable uses
     * the child class's loader to resolve the class name stored in the Parcel, and a child written
     * as null comes back as null.
     */
    protected AttendanceStatisticDayBean(Parcel in) {
        Record = in.readParcelable(RecordBean.class.getClassLoader());
        ApplyInfo = in.readParcelable(ApplyInfoBean.class.getClassLoader());
    }

    /**
     * Android rebuilds this class from a Parcel through a public static field with exactly this
     * name.
     */
    public static final Creator<AttendanceStatisticDayBean> CREATOR = new AttendanceStatisticDayBeanCreator();;

    /**
     * Either child may be null, for example after a null went through the Parcel, and the getters
     * below return it unchanged, so callers must check before use.
     */
    private RecordBean Record;
    private ApplyInfoBean ApplyInfo;

    public ApplyInfoBean getApplyInfo() {
        return ApplyInfo;
    }

    public RecordBean getRecord() {
        return Record;
    }

    public void setApplyInfo(ApplyInfoBean applyInfo) {
        ApplyInfo = applyInfo;
    }

    public void setRecord(RecordBean record) {
        Record = record;
    }

    /**
     * Clock-in and clock-out details; all twenty fields are strings, including times, counts and
     * the delete flag, kept exactly as received.
     */
    public static class RecordBean implements Parcelable {

        public static final Creator<RecordBean> CREATOR = new AttendanceStatisticDayRecordBeanCreator();

        /**
         * Reads the twenty strings in the order writeToParcel writes them; inserting a field in
         * one sequence but not the other would hand every later value to the wrong field.
         */
        protected RecordBean(Parcel in) {
            Id = in.readString();
            StaffId = in.readString();
            CheckInTime = in.readString();
            CheckOutTime = in.readString();
            CheckInIp = in.readString();
            CheckOutIp = in.readString();
            CheckInWay = in.readString();
            CheckOutWay = in.readString();
            CheckInAddress = in.readString();
            CheckOutAddress = in.readString();
            Date = in.readString();
            CheckInStatus = in.readString();
            CheckOutStatus = in.readString();
            IsDelete = in.readString();
            UpdateTime = in.readString();
            CreateTime = in.readString();
            WorkStart = in.readString();
            WorkEnd = in.readString();
            SignTimes = in.readString();
            WorkHours = in.readString();
        }

        private String Id;
        private String StaffId;
        private String CheckInTime;
        private String CheckOutTime;
        private String CheckInIp;
        private String CheckOutIp;
        private String CheckInWay;
        private String CheckOutWay;
        private String CheckInAddress;
        private String CheckOutAddress;
        private String Date;
        private String CheckInStatus;
        private String CheckOutStatus;
        private String IsDelete;
        private String UpdateTime;
        private String CreateTime;
        private String WorkStart;
        private String WorkEnd;
        private String SignTimes;// 打卡次数
        private String WorkHours;// 工时

        /**
         * Returns an empty string for a missing value; every getter of this class does the same
         * except getSignTimes.
         */
        public String getCheckInAddress() {
            return CheckInAddress == null ? "" : CheckInAddress;
        }

        public String getCheckInIp() {
            return CheckInIp == null ? "" : CheckInIp;
        }

        public String getCheckInStatus() {
            return CheckInStatus == null ? "" : CheckInStatus;
        }

        public String getCheckInTime() {
            return CheckInTime == null ? "" : CheckInTime;
        }

        public String getCheckInWay() {
            return CheckInWay == null ? "" : CheckInWay;
        }

        public String getCheckOutAddress() {
            return CheckOutAddress == null ? "" : CheckOutAddress;
        }

        public String getCheckOutIp() {
            return CheckOutIp == null ? "" : CheckOutIp;
        }

        public String getCheckOutStatus() {
            return CheckOutStatus == null ? "" : CheckOutStatus;
        }

        public String getCheckOutTime() {
            return CheckOutTime == null ? "" : CheckOutTime;
        }

        public String getCheckOutWay() {
            return CheckOutWay == null ? "" : CheckOutWay;
        }

        public String getCreateTime() {
            return CreateTime == null ? "" : CreateTime;
        }

        public String getDate() {
            return Date == null ? "" : Date;
        }

        public String getId() {
            return Id == null ? "" : Id;
        }

        /**
         * The flag is a String, not a boolean, and comes back empty when absent, so any check on
         * it must compare text.
         */
        public String getIsDelete() {
            return IsDelete == null ? "" : IsDelete;
        }

        public String getStaffId() {
            return StaffId == null ? "" : StaffId;
        }

        public String getUpdateTime() {
            return UpdateTime == null ? "" : UpdateTime;
        }

        public String getWorkEnd() {
            return WorkEnd == null ? "" : WorkEnd;
        }

        public String getWorkStart() {
            return WorkStart == null ? "" : WorkStart;
        }

        public void setCheckInAddress(String checkInAddress) {
            CheckInAddress = checkInAddress;
        }

        public void setCheckInIp(String checkInIp) {
            CheckInIp = checkInIp;
        }

        public void setCheckInStatus(String checkInStatus) {
            CheckInStatus = checkInStatus;
        }

        public void setCheckInTime(String checkInTime) {
            CheckInTime = checkInTime;
        }

        public void setCheckInWay(String checkInWay) {
            CheckInWay = checkInWay;
        }

        public void setCheckOutAddress(String checkOutAddress) {
            CheckOutAddress = checkOutAddress;
        }

        public void setCheckOutIp(String checkOutIp) {
            CheckOutIp = checkOutIp;
        }

        public void setCheckOutStatus(String checkOutStatus) {
            CheckOutStatus = checkOutStatus;
        }

        public void setCheckOutTime(String checkOutTime) {
            CheckOutTime = checkOutTime;
        }

        public void setCheckOutWay(String checkOutWay) {
            CheckOutWay = checkOutWay;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setDate(String date) {
            Date = date;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setIsDelete(String isDelete) {
            IsDelete = isDelete;
        }

        public void setStaffId(String staffId) {
            StaffId = staffId;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public void setWorkEnd(String workEnd) {
            WorkEnd = workEnd;
        }

        public void setWorkStart(String workStart) {
            WorkStart = workStart;
        }

        /**
         * Defaults to "0" instead of an empty string, so an absent count still reads as a numeric
         * string; a null SignTimes yields "0", which Integer.parseInt turns into 0.
         */
        public String getSignTimes() {
            return SignTimes == null ? "0" : SignTimes;
        }

        public void setSignTimes(String signTimes) {
            SignTimes = signTimes;
        }

        /**
         * Falls back to an empty string, unlike SignTimes above, so the two numeric-looking fields
         * have different defaults.
         */
        public String getWorkHours() {
            return WorkHours == null ? "" : WorkHours;
        }

        public void setWorkHours(String workHours) {
            WorkHours = workHours;
        }

        @Override
        public int describeContents() {
            // Only strings are written, so there are no file descriptors to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the raw fields, not the getter results, so a null survives the Parcel as null
            // and the getters still substitute their defaults afterwards.
            dest.writeString(Id);
            dest.writeString(StaffId);
            dest.writeString(CheckInTime);
            dest.writeString(CheckOutTime);
            dest.writeString(CheckInIp);
            dest.writeString(CheckOutIp);
            dest.writeString(CheckInWay);
            dest.writeString(CheckOutWay);
            dest.writeString(CheckInAddress);
            dest.writeString(CheckOutAddress);
            dest.writeString(Date);
            dest.writeString(CheckInStatus);
            dest.writeString(CheckOutStatus);
            dest.writeString(IsDelete);
            dest.writeString(UpdateTime);
            dest.writeString(CreateTime);
            dest.writeString(WorkStart);
            dest.writeString(WorkEnd);
            // SignTimes and WorkHours are the last two values, matching the last two reads in the
            // constructor.
            dest.writeString(SignTimes);
            dest.writeString(WorkHours);
        }
    }

    /**
     * Groups the application tied to the start of work and the one tied to the end of work; either
     * may be null.
     */
    public static class ApplyInfoBean implements Parcelable {

        public static final Creator<ApplyInfoBean> CREATOR = new AttendanceStatisticDayApplyInfoBeanCreator();

        /**
         * Reads WorkStart then WorkEnd, mirroring writeToParcel; each child's own class loader
         * resolves the class name written ahead of its contents.
         */
        protected ApplyInfoBean(Parcel in) {
            WorkStart = in.readParcelable(WorkStartBean.class.getClassLoader());
            WorkEnd = in.readParcelable(WorkEndBean.class.getClassLoader());
        }


        /**
         * Both children stay null until a Parcel or a setter supplies them; no default object is
         * created.
         */
        private WorkStartBean WorkStart;
        private WorkEndBean WorkEnd;

        /**
         * Returns the child as stored, possibly null; only the leaf beans substitute defaults for
         * missing values.
         */
        public WorkEndBean getWorkEnd() {
            return WorkEnd;
        }

        public WorkStartBean getWorkStart() {
            return WorkStart;
        }

        public void setWorkEnd(WorkEndBean workEnd) {
            WorkEnd = workEnd;
        }

        public void setWorkStart(WorkStartBean workStart) {
            WorkStart = workStart;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the child's class name before its fields, which lets
            // readParcelable find the right Creator; a null child is written as a null marker and
            // read back as null.
            dest.writeParcelable(WorkStart, flags);
            dest.writeParcelable(WorkEnd, flags);
        }

        /**
         * Same ten string fields, Parcel order and null-to-empty getters as WorkStartBean, but a
         * separate class with its own Creator, so a change to one layout is not carried over to
         * the other.
         */
        public static class WorkEndBean implements Parcelable {

            /**
             * Android looks this field up by reflection when ApplyInfoBean's constructor reads a
             * WorkEndBean.
             */
            public static final Creator<WorkEndBean> CREATOR = new AttendanceStatisticDayWorkEndBeanCreator();

            /**
             * Reads the ten strings in writeToParcel's order; because every field is a String, a
             * misaligned read would not fail but would silently put values into the wrong fields.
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
             * Every getter here turns null into an empty string, so callers never receive null
             * from this class.
             */
            public String getApplyTime() {
                return ApplyTime == null ? "" : ApplyTime;
            }

            public String getApplyType() {
                return ApplyType == null ? "" : ApplyType;
            }

            public String getAuditStatus() {
                return AuditStatus == null ? "" : AuditStatus;
            }

            public String getDate() {
                return Date == null ? "" : Date;
            }

            public String getExplain() {
                return Explain == null ? "" : Explain;
            }

            public String getId() {
                return Id == null ? "" : Id;
            }

            public String getReason() {
                return Reason == null ? "" : Reason;
            }

            public String getStaffId() {
                return StaffId == null ? "" : StaffId;
            }

            public String getWorkTime() {
                return WorkTime == null ? "" : WorkTime;
            }

            public String getWorkType() {
                return WorkType == null ? "" : WorkType;
            }

            public void setApplyTime(String applyTime) {
                ApplyTime = applyTime;
            }

            public void setApplyType(String applyType) {
                ApplyType = applyType;
            }

            public void setAuditStatus(String auditStatus) {
                AuditStatus = auditStatus;
            }

            public void setDate(String date) {
                Date = date;
            }

            public void setExplain(String explain) {
                Explain = explain;
            }

            public void setId(String id) {
                Id = id;
            }

            public void setReason(String reason) {
                Reason = reason;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public void setWorkTime(String workTime) {
                WorkTime = workTime;
            }

            public void setWorkType(String workType) {
                WorkType = workType;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must match the constructor's read order exactly.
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
         * Application record for the start of work; its layout mirrors WorkEndBean field for
         * field.
         */
        public static class WorkStartBean implements Parcelable {

            /**
             * Android looks this field up by reflection when ApplyInfoBean's constructor reads a
             * WorkStartBean.
             */
            public static final Creator<WorkStartBean> CREATOR = new WorkStartCreator();

            /**
             * Mirrors writeToParcel below, string for string.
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

            public String getApplyTime() {
                return ApplyTime == null ? "" : ApplyTime;
            }

            public String getApplyType() {
                return ApplyType == null ? "" : ApplyType;
            }

            public String getAuditStatus() {
                return AuditStatus == null ? "" : AuditStatus;
            }

            public String getDate() {
                return Date == null ? "" : Date;
            }

            public String getExplain() {
                return Explain == null ? "" : Explain;
            }

            public String getId() {
                return Id == null ? "" : Id;
            }

            public String getReason() {
                return Reason == null ? "" : Reason;
            }

            public String getStaffId() {
                return StaffId == null ? "" : StaffId;
            }

            public String getWorkTime() {
                return WorkTime == null ? "" : WorkTime;
            }

            public String getWorkType() {
                return WorkType == null ? "" : WorkType;
            }

            public void setApplyTime(String applyTime) {
                ApplyTime = applyTime;
            }

            public void setApplyType(String applyType) {
                ApplyType = applyType;
            }

            public void setAuditStatus(String auditStatus) {
                AuditStatus = auditStatus;
            }

            public void setDate(String date) {
                Date = date;
            }

            public void setExplain(String explain) {
                Explain = explain;
            }

            public void setId(String id) {
                Id = id;
            }

            public void setReason(String reason) {
                Reason = reason;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public void setWorkTime(String workTime) {
                WorkTime = workTime;
            }

            public void setWorkType(String workType) {
                WorkType = workType;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Null fields are written as null strings, so the getters above, not the Parcel,
                // supply the empty-string defaults after a round trip.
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

    @Override
    public int describeContents() {
        // Children are written as Parcelables, not file descriptors, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to each child's writeToParcel; Record goes first because the
        // constructor reads it first.
        dest.writeParcelable(Record, flags);
        dest.writeParcelable(ApplyInfo, flags);
    }
}
