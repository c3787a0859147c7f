/*
 * Holds the reply to an approval-flow node request: a success flag, error code, message, refresh
 * time, location and a list of nodes. Each node carries an id, a name, the last approver and a
 * list of staff entries. Every type implements Parcelable, so the whole tree can be written to an
 * Android Parcel and rebuilt from it. Each type's constructor must read its values in the same
 * order as its writeToParcel writes them. Nested values are written through the nested type's own
 * writeToParcel and rebuilt through its CREATOR.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审批流程节点请求的bean类
 */
public class AttendanceNodeBean implements Parcelable {

    /**
     * Gson fills this flag from the JSON key IsSuccess. The other fields have no annotation, so
     * Gson matches their JSON keys to the field names exactly as written, capital letter included.
     * Renaming one of those fields means it is no longer filled from the reply.
     */
    @SerializedName("IsSuccess")
    private boolean success;

    private int ErrorCode;
    private String Message;
    private int RefreshTime;

    private String Location;

    private List<DataBean> Data;

    /**
     * Parcel values carry no names, so this constructor reads them in the order writeToParcel
     * writes them: error code, message, refresh time, the success byte, location, then the node
     * list. Changing the order on one side without the other makes later fields pick up the wrong
     * values.
     */
    protected AttendanceNodeBean(Parcel in) {
        ErrorCode = in.readInt();
        Message = in.readString();
        RefreshTime = in.readInt();
        // The flag travels as one byte. writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        success = in.readByte() != 0;
        Location = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers of getData must handle both cases.
        Data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android's Parcelable contract uses this static field to rebuild instances. newArray only
     * allocates an array of the given size filled with nulls.
     */
    public static final Creator<AttendanceNodeBean> CREATOR = new Creator<AttendanceNodeBean>() {
        @Override
        public AttendanceNodeBean createFromParcel(Parcel in) {
            return new AttendanceNodeBean(in);
        }

        @Override
        public AttendanceNodeBean[] newArray(int size) {
            return new AttendanceNodeBean[size];
        }
    };

    public List<DataBean> getData() {
        return Data;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getLocation() {
        return Location;
    }

    public String getMessage() {
        return Message;
    }

    public int getRefreshTime() {
        return RefreshTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRefreshTime(int refreshTime) {
        RefreshTime = refreshTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean implements Parcelable {

        private String NodeId;
        private String NodeName;
        private LastAuditStaffBean LastAuditStaff;

        private List<StaffsBean> Staffs;

        /**
         * Reads node id, node name, the last approver and the staff list, in the order
         * writeToParcel writes them.
         */
        public DataBean(Parcel in) {
            NodeId = in.readString();
            NodeName = in.readString();
            // readParcelable needs a class loader that can find LastAuditStaffBean. A null written
            // by writeParcelable comes back as null.
            LastAuditStaff = in.readParcelable(LastAuditStaffBean.class.getClassLoader());
            Staffs = in.createTypedArrayList(StaffsBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new AttendanceNodeDataBeanCreator();

        public LastAuditStaffBean getLastAuditStaff() {
            return LastAuditStaff;
        }

        /**
         * Replaces a null or empty id with "0", so the result is never empty. For example, an id
         * of "" yields "0", while "12" is returned unchanged.
         */
        public String getNodeId() {
            return TextUtils.isEmpty(NodeId) ? "0" : NodeId;
        }

        public String getNodeName() {
            return NodeName;
        }

        public List<StaffsBean> getStaffs() {
            return Staffs;
        }

        public void setLastAuditStaff(LastAuditStaffBean lastAuditStaff) {
            LastAuditStaff = lastAuditStaff;
        }

        public void setNodeId(String nodeId) {
            NodeId = nodeId;
        }

        public void setNodeName(String nodeName) {
            NodeName = nodeName;
        }

        public void setStaffs(List<StaffsBean> staffs) {
            Staffs = staffs;
        }

        /**
         * 员工信息的bean类
         */
        public static class StaffsBean implements Parcelable {

            private String StaffId;
            private String StaffName;
            private String WorkPosition;
            private String Avatar;
            private String DepartmentName;


            /**
             * Reads the five strings in the order writeToParcel writes them: id, name, position,
             * avatar, department.
             */
            protected StaffsBean(Parcel in) {
                StaffId = in.readString();
                StaffName = in.readString();
                WorkPosition = in.readString();
                Avatar = in.readString();
                DepartmentName = in.readString();
            }

            public String getAvatar() {
                return Avatar;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            public String getStaffId() {
                return StaffId;
            }

            public String getStaffName() {
                return StaffName;
            }

            public String getWorkPosition() {
                return WorkPosition;
            }

            public void setAvatar(String avatar) {
                Avatar = avatar;
            }

            public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public void setStaffName(String staffName) {
                StaffName = staffName;
            }

            public void setWorkPosition(String workPosition) {
                WorkPosition = workPosition;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(StaffId);
                dest.writeString(StaffName);
                dest.writeString(WorkPosition);
                dest.writeString(Avatar);
                dest.writeString(DepartmentName);
            }

            public static final Creator<StaffsBean> CREATOR = new StaffsBeanCreator();
        }

        /**
         * 上一个审批人的信息
         */
        public static class LastAuditStaffBean implements Parcelable {

            private String StaffId;
            private String StaffName;
            private String WorkPosition;
            private String Avatar;
            private String DepartmentName;


            /**
             * Reads the same five strings in the same order as StaffsBean does. It still needs its
             * own CREATOR because readParcelable rebuilds it by its own type.
             */
            protected LastAuditStaffBean(Parcel in) {
                StaffId = in.readString();
                StaffName = in.readString();
                WorkPosition = in.readString();
                Avatar = in.readString();
                DepartmentName = in.readString();
            }

            public String getAvatar() {
                return Avatar;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            /**
             * Uses the same fallback as the node id: a null or empty StaffId yields "0".
             */
            public String getStaffId() {
                return TextUtils.isEmpty(StaffId) ? "0" : StaffId;
            }

            public String getStaffName() {
                return StaffName;
            }

            public String getWorkPosition() {
                return WorkPosition;
            }

            /**
             * Tests the raw StaffId rather than getStaffId, because the getter turns an empty id
             * into "0", which would make this check false for a record holding no data. Returns
             * true only when all five fields are null or empty.
             */
            public boolean isEmpty() {
                return TextUtils.isEmpty(getAvatar()) && TextUtils.isEmpty(getDepartmentName())
                    && TextUtils.isEmpty(StaffId) && TextUtils.isEmpty(getStaffName())
                    && TextUtils.isEmpty(getWorkPosition());
            }

            public void setAvatar(String avatar) {
                Avatar = avatar;
            }

            public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public void setStaffName(String staffName) {
                StaffName = staffName;
            }

            public void setWorkPosition(String workPosition) {
                WorkPosition = workPosition;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(StaffId);
                dest.writeString(StaffName);
                dest.writeString(WorkPosition);
                dest.writeString(Avatar);
                dest.writeString(DepartmentName);
            }

            public static final Creator<LastAuditStaffBean> CREATOR = new LastAuditStaffBeanCreator();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the DataBean constructor's read order.
            dest.writeString(NodeId);
            dest.writeString(NodeName);
            // writeParcelable records the class name before the fields, so that readParcelable can
            // choose the matching creator. It also accepts a null approver.
            dest.writeParcelable(LastAuditStaff, flags);
            dest.writeTypedList(Staffs);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the outer class needs a write here and a read at the same position in
        // the constructor.
        dest.writeInt(ErrorCode);
        dest.writeString(Message);
        dest.writeInt(RefreshTime);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(Location);
        dest.writeTypedList(Data);
    }
}
