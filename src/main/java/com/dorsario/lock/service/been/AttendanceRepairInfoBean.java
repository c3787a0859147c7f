/*
 * Holds one application record as received from JSON: ids, apply type, dates and times, reason,
 * explanation, work type and time, audit status, delete marker, staff name and department, avatar
 * and leave type. It also holds the list of approval steps taken on it. Both the record and each
 * step implement Parcelable, reading their values in their constructor in the order their
 * writeToParcel writes them. Each step is written through writeTypedList and rebuilt through
 * AuditInfoBean.CREATOR. The getters return the stored strings unchanged, except for the leave
 * type and the step's work position, which substitute defaults for null.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 考勤的flow审批类的bean
 */

public class AttendanceRepairInfoBean implements Parcelable {

    /**
     * Each annotated field takes its value from the capitalized JSON key named in its annotation.
     * Avatar and LeaveType have no annotation, so Gson matches them by their own field names.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("ApplyType")
    private String applyType;
    @SerializedName("StaffId")
    private String staffId;
    @SerializedName("Date")
    private String date;
    @SerializedName("ApplyTime")
    private String applyTime;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("Explain")
    private String explain;
    @SerializedName("WorkType")
    private String workType;
    @SerializedName("WorkTime")
    private String workTime;
    /**
     * The audit status and the delete marker stay strings exactly as received and are never
     * converted here.
     */
    @SerializedName("AuditStatus")
    private String auditStatus;
    @SerializedName("IsDelete")
    private String isDelete;
    @SerializedName("UpdateTime")
    private String updateTime;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("StaffName")
    private String staffName;
    @SerializedName("DepartmentName")
    private String departmentName;

    private String Avatar;

    private String LeaveType;       // 请假的种类

    /**
     * The approval steps for this record, read from the JSON key AuditInfo. The list is null when
     * that key is absent.
     */
    @SerializedName("AuditInfo")
    private List<AuditInfoBean> auditInfoBeanList;

    /**
     * Reads fifteen strings, then the avatar, then the leave type, then the audit list, in the same order writeToParcel
     * writes them.
     */
    protected AttendanceRepairInfoBean(Parcel in) {
        id = in.readString();
        applyType = in.readString();
        staffId = in.readString();
        date = in.readString();
        applyTime = in.readString();
        reason = in.readString();
        explain = in.readString();
        workType = in.readString();
        workTime = in.readString();
        auditStatus = in.readString();
        isDelete = in.readString();
        updateTime = in.readString();
        createTime = in.readString();
        staffName = in.readString();
        departmentName = in.readString();
        Avatar = in.readString();
        LeaveType = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so this list may
        // still be missing after a round trip through a parcel.
        auditInfoBeanList = in.createTypedArrayList(AuditInfoBean.CREATOR);
    }

    /**
     * The static field the Parcelable contract requires for rebuilding the record from a Parcel.
     */
    public static final Creator<AttendanceRepairInfoBean> CREATOR = new AttendanceRepairInfoBeanCreator();

    public String getApplyTime() {
        return applyTime;
    }

    public String getApplyType() {
        return applyType;
    }

    public List<AuditInfoBean> getAuditInfoBeanList() {
        return auditInfoBeanList;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getExplain() {
        return explain;
    }

    public String getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    /**
     * Only null is replaced, by "0". Unlike the id fallbacks in the other beans, an empty string
     * is returned as it is, so "" stays "" while null becomes "0".
     */
    public String getLeaveType() {
        return LeaveType == null ? "0" : LeaveType;
    }

    public String getReason() {
        return reason;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getWorkType() {
        return workType;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setAuditInfoBeanList(List<AuditInfoBean> auditInfoBeanList) {
        this.auditInfoBeanList = auditInfoBeanList;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setLeaveType(String leaveType) {
        this.LeaveType = leaveType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * 审批过程中人的信息的bean类
     */
    public static class AuditInfoBean implements Parcelable {

        /**
         * Its fields are annotated like the outer record's, so its JSON keys are the capitalized
         * names given here.
         */
        @SerializedName("Id")
        private String id;
        @SerializedName("FlowNodeId")
        private String flowNodeId;
        @SerializedName("ApplyId")
        private String applyId;
        @SerializedName("StaffId")
        private String staffId;
        @SerializedName("Reason")
        private String reason;
        @SerializedName("Status")
        private String status;
        @SerializedName("UpdateTime")
        private String updateTime;
        @SerializedName("CreateTime")
        private String createTime;
        @SerializedName("StaffName")
        private String staffName;
        @SerializedName("Avatar")
        private String avatar;

        /**
         * Has no annotation, so Gson fills it from the key WorkPosition, spelled exactly like the
         * field.
         */
        private String WorkPosition;            // 人的职位信息

        /**
         * Reads id, flow node id, apply id, staff id, reason, status, update time, create time,
         * staff name and avatar, in the order writeToParcel writes them.
         */
        protected AuditInfoBean(Parcel in) {
            id = in.readString();
            flowNodeId = in.readString();
            applyId = in.readString();
            staffId = in.readString();
            reason = in.readString();
            status = in.readString();
            updateTime = in.readString();
            createTime = in.readString();
            staffName = in.readString();
            avatar = in.readString();
        }

        public static final Creator<AuditInfoBean> CREATOR = new AuditInfoBeanCreator();

        public String getApplyId() {
            return applyId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFlowNodeId() {
            return flowNodeId;
        }

        public String getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Returns an empty string in place of null, so callers can display or join it without a
         * null check.
         */
        public String getWorkPosition() {
            return WorkPosition == null ? "" : WorkPosition;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFlowNodeId(String flowNodeId) {
            this.flowNodeId = flowNodeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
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
            // Order must match this class's constructor, from id first to avatar last.
            dest.writeString(id);
            dest.writeString(flowNodeId);
            dest.writeString(applyId);
            dest.writeString(staffId);
            dest.writeString(reason);
            dest.writeString(status);
            dest.writeString(updateTime);
            dest.writeString(createTime);
            dest.writeString(staffName);
            dest.writeString(avatar);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the constructor. The step list goes last through writeTypedList,
        // which writes a count and then each AuditInfoBean through its own writeToParcel.
        dest.writeString(id);
        dest.writeString(applyType);
        dest.writeString(staffId);
        dest.writeString(date);
        dest.writeString(applyTime);
        dest.writeString(reason);
        dest.writeString(explain);
        dest.writeString(workType);
        dest.writeString(workTime);
        dest.writeString(auditStatus);
        dest.writeString(isDelete);
        dest.writeString(updateTime);
        dest.writeString(createTime);
        dest.writeString(staffName);
        dest.writeString(departmentName);
        dest.writeString(Avatar);
        dest.writeString(LeaveType);
        dest.writeTypedList(auditInfoBeanList);
    }
}
