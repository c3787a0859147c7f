/*
 * Carries one page of repair application records between a JSON response and Android code. Gson
 * fills the outer paging fields and the DataList items through their SerializedName keys. Both the
 * outer class and the nested DataListBean implement Parcelable, so a whole page can be written
 * into a Parcel and rebuilt from it. Each class writes its fields in writeToParcel and reads them
 * back in its Parcel constructor in exactly the same order and with the same types. That shared
 * order is the only contract between the two sides, so a field added to one must be added at the
 * same position in the other.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paging metadata plus the items on that page. Gson matches JSON keys against the SerializedName
 * strings, so a Java field can be renamed freely, but changing an annotation string stops that
 * value from being filled.
 */
public class AttendanceRepairListBean implements Parcelable {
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
     * Kept as the String received rather than as a number, so any arithmetic on it needs a parse
     * by the caller, and it stays null if never set.
     */
    @SerializedName("Total")
    private String  total;
    @SerializedName("DataList")
    private List<DataListBean> beanList;

    /**
     * Rebuilds a page by reading int, int, byte, byte, int, byte, String, list, the same sequence
     * writeToParcel produces; reading out of order would shift every later value into the wrong
     * field.
     */
    protected AttendanceRepairListBean(Parcel in) {
        pageIndex = in.readInt();
        pageSize = in.readInt();
        // Booleans travel as single bytes and any nonzero byte reads back as true, so the 1
        // written for a true flag becomes true and 0 becomes false.
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        pageTotal = in.readInt();
        hasRecords = in.readByte() != 0;
        total = in.readString();
        // Each element is rebuilt through DataListBean.CREATOR; a null list written by
        // writeTypedList is marked with a negative length and comes back as null, not as an empty
        // list.
        beanList = in.createTypedArrayList(DataListBean.CREATOR);
    }

    public static final Creator<AttendanceRepairListBean> CREATOR = new AttendanceRepairListBeanCreator();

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

    /**
     * One repair application within the page. Its Parcel layout is fourteen strings in declaration
     * order.
     */
    public static class DataListBean implements Parcelable {
        /**
         * Supplies the per-element rebuild used when the outer constructor reads the typed list of
         * items.
         */
        public static final Creator<DataListBean> CREATOR = new RepairListDataListBeanCreator();

        @SerializedName("Id")
        private String id;
        @SerializedName("StaffId")
        private String staffId;
        @SerializedName("ApplyTime")
        private String repairTime;
        @SerializedName("Reason")
        private String reason;
        @SerializedName("Explain")
        private String explain;
        @SerializedName("ApplyType")
        private String type;
        @SerializedName("WorkTime")
        private String workTime;
        @SerializedName("CreateTime")
        private String createTime;
        @SerializedName("AuditStatus")
        private String auditStatus;
        @SerializedName("Refuse")
        private String refuse;
        @SerializedName("StaffName")
        private String staffName;
        @SerializedName("DepartmentName")
        private String departmentName;
        @SerializedName("Avatar")
        private String avatar;
        /**
         * Unlike the other fields it has no SerializedName annotation, so Gson can only fill it
         * from a key matching the field name under the naming policy of the Gson instance in use.
         */
        private String WorkType;

        /**
         * Reads the same fourteen strings in the same order writeToParcel writes them. A null
         * string survives the round trip as null.
         */
        protected DataListBean(Parcel in) {
            id = in.readString();
            staffId = in.readString();
            repairTime = in.readString();
            reason = in.readString();
            explain = in.readString();
            type = in.readString();
            workTime = in.readString();
            createTime = in.readString();
            auditStatus = in.readString();
            refuse = in.readString();
            staffName = in.readString();
            departmentName = in.readString();
            avatar = in.readString();
            WorkType = in.readString();
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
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

        public String getReason() {
            return reason;
        }

        public String getRefuse() {
            return refuse;
        }

        public String getRepairTime() {
            return repairTime;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getType() {
            return type;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRefuse(String refuse) {
            this.refuse = refuse;
        }

        public void setRepairTime(String repairTime) {
            this.repairTime = repairTime;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the read order of the Parcel constructor above; the two
            // sequences must stay aligned field for field.
            dest.writeString(id);
            dest.writeString(staffId);
            dest.writeString(repairTime);
            dest.writeString(reason);
            dest.writeString(explain);
            dest.writeString(type);
            dest.writeString(workTime);
            dest.writeString(createTime);
            dest.writeString(auditStatus);
            dest.writeString(refuse);
            dest.writeString(staffName);
            dest.writeString(departmentName);
            dest.writeString(avatar);
            dest.writeString(WorkType);
        }

        public String getWorkType() {
            // Substitutes an empty string for null, unlike this class's other getters, which hand
            // back null unchanged.
            return WorkType == null ? "" : WorkType;
        }

        public void setWorkType(String workType) {
            WorkType = workType;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 since the page holds only primitives, a String and a list of string-only
        // items, none of them file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pageIndex);
            dest.writeInt(this.pageSize);
            // Encodes each flag as 1 or 0 so the constructor's readByte() != 0 test can restore
            // it.
            dest.writeByte(this.isFirstPage ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isLastPage ? (byte) 1 : (byte) 0);
            dest.writeInt(this.pageTotal);
            dest.writeByte(this.hasRecords ? (byte) 1 : (byte) 0);
            dest.writeString(this.total);
            // Writes the list size followed by each item's own writeToParcel output, or a negative
            // size when the list is null, matching createTypedArrayList on the read side.
            dest.writeTypedList(this.beanList);
    }
}
