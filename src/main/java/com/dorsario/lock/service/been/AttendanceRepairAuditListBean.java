/*
 * Carries one page of a paged list of entries, together with the paging data that came with it.
 * That data is the page index, page size, first-page and last-page flags, page total, a
 * has-records flag and an overall total. The outer type and each entry implement Parcelable. Each
 * one reads its values in its constructor in the same order as its writeToParcel writes them. The
 * list is written with writeTypedList, so each entry's own writeToParcel and CREATOR handle its
 * fields.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 补签卡审批列表数据的管理类
 */

public class AttendanceRepairAuditListBean implements Parcelable {

    /**
     * Each annotation maps a capitalized JSON key onto a lower-case field. The Java field can be
     * renamed freely, but changing the annotation's value changes which key Gson reads.
     */
    @SerializedName("PageIndex")
    private int pageIndex;

    @SerializedName("PageSize")
    private int pageSize;

    @SerializedName("IsFirstPage")
    private boolean isFirstPage;

    @SerializedName("IsLastPage")
    private boolean isLastPage;

    @SerializedName("PageTotal")
    private int pageTotal;

    @SerializedName("HasRecords")
    private boolean hasRecords;

    /**
     * The overall count arrives as a string rather than a number, and getTotal returns it
     * unparsed.
     */
    @SerializedName("Total")
    private String total;

    /**
     * Holds the page's entries. Gson leaves it null if the DataList key is missing, and it also
     * comes back null from a parcel when a null list was written.
     */
    @SerializedName("DataList")
    private List<DataListBean> beanList;

    /**
     * Reads in the order writeToParcel writes: page index, page size, the two page flags, page
     * total, the has-records flag, total, then the list. Each of the three booleans takes one
     * byte, with any non-zero value read as true.
     */
    public AttendanceRepairAuditListBean(Parcel in) {
        pageIndex = in.readInt();
        pageSize = in.readInt();
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        pageTotal = in.readInt();
        hasRecords = in.readByte() != 0;
        total = in.readString();
        beanList = in.createTypedArrayList(DataListBean.CREATOR);
    }

    public static final Creator<AttendanceRepairAuditListBean> CREATOR = new AttendanceRepairAuditListBeanCreator();

    public List<DataListBean> getBeanList() {
        return beanList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public String getTotal() {
        return total;
    }

    public boolean isHasRecords() {
        return hasRecords;
    }

    public boolean isIsFirstPage() {
        return isFirstPage;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setBeanList(List<DataListBean> beanList) {
        this.beanList = beanList;
    }

    public void setHasRecords(boolean hasRecords) {
        this.hasRecords = hasRecords;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class needs a write here and a read at the same position in the
        // constructor.
        dest.writeInt(pageIndex);
        dest.writeInt(pageSize);
        dest.writeByte((byte) (isFirstPage ? 1 : 0));
        dest.writeByte((byte) (isLastPage ? 1 : 0));
        dest.writeInt(pageTotal);
        dest.writeByte((byte) (hasRecords ? 1 : 0));
        dest.writeString(total);
        dest.writeTypedList(beanList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class DataListBean implements Parcelable {

        /**
         * These fields have no annotations, so Gson fills them from JSON keys spelled exactly like
         * the field names.
         */
        private String RepairAuditId;

        private String ApplyId;
        private String StaffId;
        private String ApplyTime;
        private String ApplyType;
        private String Reason;
        private String LeaveType;
        private String Explain;
        private String CreateTime;
        private String StaffName;

        /**
         * Reads the ten strings in the order writeToParcel writes them, starting with
         * RepairAuditId and ending with StaffName.
         */
        protected DataListBean(Parcel in) {
            RepairAuditId = in.readString();
            ApplyId = in.readString();
            StaffId = in.readString();
            ApplyTime = in.readString();
            ApplyType = in.readString();
            Reason = in.readString();
            LeaveType = in.readString();
            Explain = in.readString();
            CreateTime = in.readString();
            StaffName = in.readString();

        }

        public static final Creator<DataListBean> CREATOR = new RepairAuditDataListBeanCreator();

        /**
         * Replaces a null or empty apply id with "0"; for example, an entry whose ApplyId is ""
         * yields "0". This is the only getter in the entry that substitutes a value.
         */
        public String getApplyId() {
            return TextUtils.isEmpty(ApplyId) ? "0" : ApplyId;
        }

        public String getApplyTime() {
            return ApplyTime;
        }

        public String getApplyType() {
            return ApplyType;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getExplain() {
            return Explain;
        }

        public String getLeaveType() {
            return LeaveType;
        }

        public String getReason() {
            return Reason;
        }

        public String getRepairAuditId() {
            return RepairAuditId;
        }

        public String getStaffId() {
            return StaffId;
        }

        public String getStaffName() {
            return StaffName;
        }

        public void setApplyId(String applyId) {
            ApplyId = applyId;
        }

        public void setApplyTime(String applyTime) {
            ApplyTime = applyTime;
        }

        public void setApplyType(String applyType) {
            ApplyType = applyType;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setExplain(String explain) {
            Explain = explain;
        }

        public void setLeaveType(String leaveType) {
            LeaveType = leaveType;
        }

        public void setReason(String reason) {
            Reason = reason;
        }

        public void setRepairAuditId(String repairAuditId) {
            RepairAuditId = repairAuditId;
        }

        public void setStaffId(String staffId) {
            StaffId = staffId;
        }

        public void setStaffName(String staffName) {
            StaffName = staffName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order identical to the constructor. All ten values are strings, so
            // swapping two writes would silently swap the two values on the reading side instead
            // of failing.
            dest.writeString(RepairAuditId);
            dest.writeString(ApplyId);
            dest.writeString(StaffId);
            dest.writeString(ApplyTime);
            dest.writeString(ApplyType);
            dest.writeString(Reason);
            dest.writeString(LeaveType);
            dest.writeString(Explain);
            dest.writeString(CreateTime);
            dest.writeString(StaffName);
        }
    }
}
