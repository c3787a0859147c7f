/*
 * Carries one month of attendance data: a summary of day counts, a single sign-in record, a
 * per-day list and the start month. Gson fills the fields from the JSON keys in the SerializedName
 * annotations, and the Parcelable methods carry the same data between Android components. Each
 * nested bean reads fields in its Parcel constructor in exactly the order its writeToParcel writes
 * them, and each exposes a CREATOR from a separate package-private creator class. The getters for
 * the day list and start month replace null with empty values, while the other getters return
 * fields as stored.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttendanceStatisticMonthBean implements Parcelable {

    /**
     * This field has no SerializedName, so under Gson's default naming its JSON key is the field
     * name StartMonth itself, and renaming the field changes the key it binds to.
     */
    private String StartMonth;

    @SerializedName("Statistics")
    private StatisticsBean statisticsBean;

    @SerializedName("Record")
    private RecordBean recordBean;

    @SerializedName("Monthly")
    private List<MonthlyBean> monthlyBeanList;

    /**
     * Holds the month's day counts and an average, read from the Statistics key; all five are
     * ints, so a key missing from the JSON leaves 0.
     */
    public static class StatisticsBean implements Parcelable{

        @SerializedName("AttendanceDay")
        private int attendanceDay;
        @SerializedName("AbsentDay")
        private int absentDay;
        @SerializedName("LeaveDay")
        private int leaveDay;
        @SerializedName("LateDay")
        private int lateDay;
        @SerializedName("AverageHours")
        private int averageHours;

        /**
         * Reads attendance, late, leave, absent, then average, the order writeToParcel uses rather
         * than the declaration order. Changing only one side would move values between fields, for
         * example putting late days into leave days.
         */
        public StatisticsBean(Parcel in) {
            attendanceDay = in.readInt();
            lateDay = in.readInt();
            leaveDay = in.readInt();
            absentDay = in.readInt();
            averageHours = in.readInt();
        }

        public int getAbsentDay() {
            return absentDay;
        }

        public int getAttendanceDay() {
            return attendanceDay;
        }

        public int getAverageHours() {
            return averageHours;
        }

        public int getLateDay() {
            return lateDay;
        }

        public int getLeaveDay() {
            return leaveDay;
        }

        public void setAbsentDay(int absentDay) {
            this.absentDay = absentDay;
        }

        public void setAttendanceDay(int attendanceDay) {
            this.attendanceDay = attendanceDay;
        }

        public void setAverageHours(int averageHours) {
            this.averageHours = averageHours;
        }

        public void setLateDay(int lateDay) {
            this.lateDay = lateDay;
        }

        public void setLeaveDay(int leaveDay) {
            this.leaveDay = leaveDay;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(attendanceDay);
            dest.writeInt(lateDay);
            dest.writeInt(leaveDay);
            dest.writeInt(absentDay);
            dest.writeInt(averageHours);
        }

        /**
         * Android finds this public static final field by the name CREATOR when it reads the bean
         * back, as readParcelable does in the outer constructor.
         */
        public static final Creator<StatisticsBean> CREATOR = new AttendanceStatisticStatisticsBeanCreator();

    }

    /**
     * One entry of the Monthly list. Every field is a String, including the work-day flag, so
     * values arrive and stay as text.
     */
    public static class MonthlyBean implements Parcelable{

        @SerializedName("Date")
        private String date;
        @SerializedName("IsWorkDay")
        private String isWorkDay;
        @SerializedName("Status")
        private String status;
        @SerializedName("StaffId")
        private String staffId;

        /**
         * Reads staffId, isWorkDay, status, then date, matching writeToParcel rather than the
         * declaration order; a null that was written comes back as null.
         */
        protected MonthlyBean(Parcel in) {
            staffId = in.readString();
            isWorkDay = in.readString();
            status = in.readString();
            date = in.readString();
        }

        public String getDate() {
            return date;
        }

        public String getIsWorkDay() {
            return isWorkDay;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStatus() {
            return status;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setIsWorkDay(String isWorkDay) {
            this.isWorkDay = isWorkDay;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(staffId);
            dest.writeString(isWorkDay);
            dest.writeString(status);
            dest.writeString(date);
        }

        public static final Creator<MonthlyBean> CREATOR = new AttendanceStatisticMonthlyBeanCreator();
    }

    /**
     * Holds the single sign-in record under the Record key. All twelve fields are Strings,
     * including times and hours, so no parsing or formatting happens in this class.
     */
    public static class RecordBean implements Parcelable{

        @SerializedName("SignTimes")
        private String signTimes;
        @SerializedName("WorkHours")
        private String workHours;
        @SerializedName("WorkStart")
        private String workStart;
        @SerializedName("WorkEnd")
        private String workEnd;
        @SerializedName("CheckInTime")
        private String checkInTime;
        @SerializedName("CheckOutTime")
        private String checkOutTime;
        @SerializedName("CheckInWay")
        private String checkInWay;
        @SerializedName("CheckOutWay")
        private String checkOutWay;
        @SerializedName("CheckInAddress")
        private String checkInAddress;
        @SerializedName("CheckOutAddress")
        private String checkOutAddress;
        @SerializedName("CheckInStatus")
        private String checkInStatus;
        @SerializedName("CheckOutStatus")
        private String checkOutStatus;

        /**
         * Reads the twelve strings in declaration order, which is also writeToParcel's order; a
         * new field needs a read and a write at the same position.
         */
        protected RecordBean(Parcel in) {
            signTimes = in.readString();
            workHours = in.readString();
            workStart = in.readString();
            workEnd = in.readString();
            checkInTime = in.readString();
            checkOutTime = in.readString();
            checkInWay = in.readString();
            checkOutWay = in.readString();
            checkInAddress = in.readString();
            checkOutAddress = in.readString();
            checkInStatus = in.readString();
            checkOutStatus = in.readString();
        }

        public String getCheckInAddress() {
            return checkInAddress;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public String getCheckInTime() {
            return checkInTime;
        }

        public String getCheckInWay() {
            return checkInWay;
        }

        public String getCheckOutAddress() {
            return checkOutAddress;
        }

        public String getCheckOutStatus() {
            return checkOutStatus;
        }

        public String getCheckOutTime() {
            return checkOutTime;
        }

        public String getCheckOutWay() {
            return checkOutWay;
        }

        public String getSignTimes() {
            return signTimes;
        }

        public String getWorkEnd() {
            return workEnd;
        }

        public String getWorkHours() {
            return workHours;
        }

        public String getWorkStart() {
            return workStart;
        }

        public void setCheckInAddress(String checkInAddress) {
            this.checkInAddress = checkInAddress;
        }

        public void setCheckInStatus(String checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public void setCheckInTime(String checkInTime) {
            this.checkInTime = checkInTime;
        }

        public void setCheckInWay(String checkInWay) {
            this.checkInWay = checkInWay;
        }

        public void setCheckOutAddress(String checkOutAddress) {
            this.checkOutAddress = checkOutAddress;
        }

        public void setCheckOutStatus(String checkOutStatus) {
            this.checkOutStatus = checkOutStatus;
        }

        public void setCheckOutTime(String checkOutTime) {
            this.checkOutTime = checkOutTime;
        }

        public void setCheckOutWay(String checkOutWay) {
            this.checkOutWay = checkOutWay;
        }

        public void setSignTimes(String signTimes) {
            this.signTimes = signTimes;
        }

        public void setWorkEnd(String workEnd) {
            this.workEnd = workEnd;
        }

        public void setWorkHours(String workHours) {
            this.workHours = workHours;
        }

        public void setWorkStart(String workStart) {
            this.workStart = workStart;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(signTimes);
            dest.writeString(workHours);
            dest.writeString(workStart);
            dest.writeString(workEnd);
            dest.writeString(checkInTime);
            dest.writeString(checkOutTime);
            dest.writeString(checkInWay);
            dest.writeString(checkOutWay);
            dest.writeString(checkInAddress);
            dest.writeString(checkOutAddress);
            dest.writeString(checkInStatus);
            dest.writeString(checkOutStatus);
        }

        public static final Creator<RecordBean> CREATOR = new AttendanceStatisticRecordBeanCreator();
    }

    /**
     * Reads in the same order writeToParcel writes: statistics, record, the daily list, then the
     * start month.
     */
    protected AttendanceStatisticMonthBean(Parcel in) {
        // writeParcelable stores the class name ahead of the fields, so a class loader is needed
        // to find StatisticsBean's CREATOR; a null that was written comes back as null.
        statisticsBean = in.readParcelable(StatisticsBean.class.getClassLoader());
        recordBean = in.readParcelable(RecordBean.class.getClassLoader());
        // Pairs with writeTypedList. A null list comes back as null rather than an empty list, and
        // getMonthlyBeanList hides that from callers.
        monthlyBeanList = in.createTypedArrayList(MonthlyBean.CREATOR);
        StartMonth = in.readString();
    }

    /**
     * Comes from a separate creator class that calls the protected Parcel constructor, which it
     * can reach because both classes are in the same package.
     */
    public static final Creator<AttendanceStatisticMonthBean> CREATOR = new AttendanceStatisticMonthBeanCreator();

    /**
     * A null list gives a new empty list that is never stored, so items added to it are lost. A
     * non-null list is returned as the field itself, so changes to it change this bean.
     */
    public List<MonthlyBean> getMonthlyBeanList() {
        if (null == monthlyBeanList) {
            return new ArrayList<>();
        } else {
            return monthlyBeanList;
        }
    }

    /**
     * Unlike the list and start month getters, this getter and getStatisticsBean return null when
     * the JSON or parcel had no such object.
     */
    public RecordBean getRecordBean() {
        return recordBean;
    }

    /**
     * Returns an empty string in place of null so callers can use string methods directly; the
     * stored field stays null.
     */
    public String getStartMonth() {
        if (null == StartMonth) {
            return "";
        }else{
            return StartMonth;
        }
    }

    public StatisticsBean getStatisticsBean() {
        return statisticsBean;
    }

    /**
     * Stores the reference as given; passing null makes getMonthlyBeanList return a fresh empty
     * list again.
     */
    public void setMonthlyBeanList(List<MonthlyBean> monthlyBeanList) {
        this.monthlyBeanList = monthlyBeanList;
    }

    public void setRecordBean(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public void setStartMonth(String startMonth) {
        StartMonth = startMonth;
    }

    public void setStatisticsBean(StatisticsBean statisticsBean) {
        this.statisticsBean = statisticsBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested beans go through writeParcelable, which records their class, and the list
        // goes through writeTypedList, which does not; the constructor has to use readParcelable
        // and createTypedArrayList to match.
        dest.writeParcelable(statisticsBean, flags);
        dest.writeParcelable(recordBean, flags);
        dest.writeTypedList(monthlyBeanList);
        dest.writeString(StartMonth);
    }
}
