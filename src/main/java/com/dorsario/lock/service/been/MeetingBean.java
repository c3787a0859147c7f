/*
 * Holds one meeting record as Gson maps it from JSON keys, and carries it between Android
 * components as a Parcelable. Each @SerializedName key fills the field beside it. The getters
 * return fields as stored, except getStatus and getUpdateTime, which supply a value when the
 * stored string is empty. writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types, because a Parcel is read back by position. The record nests
 * itself through MeetingFlowNode, and it also carries StaffBean and PeopleBean objects and a
 * PeopleBean list, which are handed to writeParcelable and writeTypedList.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The same type serves for the top-level record and for each entry of its own MeetingFlowNode
 * list, so node-level keys such as NodeId and AuditStatusOfNode sit beside meeting-level keys. A
 * key missing from the JSON leaves its String field null and its int field 0.
 */
public class MeetingBean implements Parcelable {
    @SerializedName("CreateTime")//创建时间
    private String CreateTime;
    @SerializedName("MeetingType")
    private String MeetingType;
    @SerializedName("StartTime")//开始 时间
    private String StartTime;
    @SerializedName("EndTime")//结束 时间
    private String EndTime;
    @SerializedName("Status")//为空时按 "0" 处理
    private String Status;
    @SerializedName("StatusStr")//状态名称
    private String StatusStr;
    @SerializedName("MeetingRoomName")//会议室名称
    private String MeetingRoomName;
    @SerializedName("StaffName")//创建人
    private String StaffName;
    @SerializedName("OrgName")
    private String OrgName;
    /**
     * Entries are MeetingBean objects themselves, so parceling recurses: writeTypedList writes
     * each entry through writeToParcel, and the Parcel constructor rebuilds them with this class's
     * CREATOR. A null list is written as a length of -1 and comes back null, not empty.
     */
    @SerializedName("MeetingFlowNode")
    private List<MeetingBean> MeetingFlowNode;

    @SerializedName("AuditStatus")
    private String AuditStatus;
    @SerializedName("AuditStatusStr")
    private String AuditStatusStr;
    @SerializedName("Title")//标题
    private String Title;
    @SerializedName("Remark")//备注
    private String Remark;
    @SerializedName("AuditStatusOfNode")//审批结点状态
    private String AuditStatusOfNode;
    @SerializedName("AuditStatusOfNodeStr")//审批结点状态
    private String AuditStatusOfNodeStr;
    @SerializedName("Id")
    private String Id;
    @SerializedName("MeetingFlowNodeId")
    private String MeetingFlowNodeId;
    /**
     * A nested StaffBean, written with writeParcelable near the end of the parcel sequence and
     * read back with StaffBean's class loader.
     */
    @SerializedName("Staff")
    private StaffBean staff;
    @SerializedName("FlowName")
    private String FlowName;
    @SerializedName("UpdateTime")//没有返回默认当前
    private String UpdateTime;
    /**
     * Package-private, unlike the other fields, so code in the same package can assign it directly
     * as well as through setMeetingStaff.
     */
    @SerializedName("MeetingStaff")
    PeopleBean meetingStaff;
    @SerializedName("Warn")//警告信息
    private String Warn;

    @SerializedName("FlowId")
    private String FlowId;
    @SerializedName("NodeId")
    private String NodeId;
    @SerializedName("NodeName")
    private String NodeName;
    @SerializedName("MeetingId")
    private String MeetingId;
    @SerializedName("MeetingRoomId")
    private String MeetingRoomId;
    @SerializedName("StaffId")
    private String StaffId;
    @SerializedName("IsShowAuditRemind")
    private String IsShowAuditRemind;
    /**
     * Primitive int, so an absent key gives 0 rather than null; it is parceled with writeInt and
     * readInt.
     */
    @SerializedName("AuditRemindTimes")
    private int AuditRemindTimes;
    @SerializedName("AppMeetingStatus")
    private int AppMeetingStatus;
    @SerializedName("AppMeetingStatusStr")
    private String AppMeetingStatusStr;
    @SerializedName("ToCheckMeetingFlowNodeId")
    private String ToCheckMeetingFlowNodeId;


    public int getAppMeetingStatus() {
        return AppMeetingStatus;
    }

    public String getAppMeetingStatusStr() {
        return AppMeetingStatusStr;
    }

    public int getAuditRemindTimes() {
        return AuditRemindTimes;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public String getAuditStatusOfNode() {
        return AuditStatusOfNode;
    }

    public String getAuditStatusOfNodeStr() {
        return AuditStatusOfNodeStr;
    }

    public String getAuditStatusStr() {
        return AuditStatusStr;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getFlowId() {
        return FlowId;
    }

    public String getFlowName() {
        return FlowName;
    }

    public String getId() {
        return Id;
    }

    public String getIsShowAuditRemind() {
        return IsShowAuditRemind;
    }

    /**
     * Returns the list object held by the record, so changes a caller makes to it show up in this
     * record and in any later parcel written from it.
     */
    public List<PeopleBean> getMeetingAccounts() {
        return MeetingAccounts;
    }

    public List<MeetingBean> getMeetingFlowNode() {
        return MeetingFlowNode;
    }

    public String getMeetingFlowNodeId() {
        return MeetingFlowNodeId;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public String getMeetingRoomId() {
        return MeetingRoomId;
    }

    public String getMeetingRoomName() {
        return MeetingRoomName;
    }

    public PeopleBean getMeetingStaff() {
        return meetingStaff;
    }

    public String getMeetingType() {
        return MeetingType;
    }

    public String getNodeId() {
        return NodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public String getOrgName() {
        return OrgName;
    }

    public String getRemark() {
        return Remark;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public String getStaffId() {
        return StaffId;
    }

    public String getStaffName() {
        return StaffName;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a record whose JSON omits Status or sends
     * "" reads as "0", while "3" comes back unchanged. writeToParcel stores the raw field, so an
     * empty status stays empty across a parcel round trip and is mapped again here.
     */
    public String getStatus() {
        return TextUtils.isEmpty(Status) ? "0" : Status;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public String getTitle() {
        return Title;
    }

    public String getToCheckMeetingFlowNodeId() {
        return ToCheckMeetingFlowNodeId;
    }

    /**
     * The fallback is System.currentTimeMillis() turned into a decimal string, so it is a
     * millisecond count rather than the text the server sends. It is recomputed on every call, so
     * two reads of an unset record can differ. writeToParcel stores the raw field, not this
     * fallback.
     */
    public String getUpdateTime() {
        return TextUtils.isEmpty(UpdateTime) ? System.currentTimeMillis() + "" : UpdateTime;
    }

    public String getWarn() {
        return Warn;
    }

    public void setAppMeetingStatus(int appMeetingStatus) {
        AppMeetingStatus = appMeetingStatus;
    }

    public void setAppMeetingStatusStr(String appMeetingStatusStr) {
        AppMeetingStatusStr = appMeetingStatusStr;
    }

    public void setAuditRemindTimes(int auditRemindTimes) {
        AuditRemindTimes = auditRemindTimes;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    public void setAuditStatusOfNode(String auditStatusOfNode) {
        AuditStatusOfNode = auditStatusOfNode;
    }

    public void setAuditStatusOfNodeStr(String auditStatusOfNodeStr) {
        AuditStatusOfNodeStr = auditStatusOfNodeStr;
    }

    public void setAuditStatusStr(String auditStatusStr) {
        AuditStatusStr = auditStatusStr;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIsShowAuditRemind(String isShowAuditRemind) {
        IsShowAuditRemind = isShowAuditRemind;
    }

    public void setMeetingAccounts(List<PeopleBean> meetingAccounts) {
        MeetingAccounts = meetingAccounts;
    }

    public void setMeetingFlowNode(List<MeetingBean> meetingFlowNode) {
        MeetingFlowNode = meetingFlowNode;
    }

    public void setMeetingFlowNodeId(String meetingFlowNodeId) {
        MeetingFlowNodeId = meetingFlowNodeId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        MeetingRoomId = meetingRoomId;
    }

    public void setMeetingRoomName(String meetingRoomName) {
        MeetingRoomName = meetingRoomName;
    }

    public void setMeetingStaff(PeopleBean meetingStaff) {
        this.meetingStaff = meetingStaff;
    }

    public void setMeetingType(String meetingType) {
        MeetingType = meetingType;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setStaff(StaffBean staff) {
        this.staff = staff;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setStatusStr(String statusStr) {
        StatusStr = statusStr;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setToCheckMeetingFlowNodeId(String toCheckMeetingFlowNodeId) {
        ToCheckMeetingFlowNodeId = toCheckMeetingFlowNodeId;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public void setWarn(String warn) {
        Warn = warn;
    }

    /**
     * Declared below the accessors but parceled like the others: it is written right after
     * MeetingFlowNode and read back in the matching slot with PeopleBean.CREATOR.
     */
    @SerializedName("MeetingAccounts")
    private List<PeopleBean> MeetingAccounts;

    /**
     * Leaves every field at its default; Gson uses a no-argument constructor like this one when it
     * builds records from JSON.
     */
    public MeetingBean() {

    }

    /**
     * Sets only Status, so getStatus returns the given value, or "0" when it is null or empty;
     * every other field stays at its default.
     */
    public MeetingBean(String status) {
        Status = status;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back slot for slot.
     * Adding, removing or reordering a write without the same change in the constructor shifts
     * every later read onto the wrong value. flags is passed unchanged to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.MeetingRoomId);
        dest.writeString(this.StaffId);
        dest.writeString(this.Title);
        dest.writeString(this.MeetingType);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        dest.writeString(this.Remark);
        dest.writeString(this.CreateTime);
        dest.writeString(this.Status);
        dest.writeString(this.AuditStatus);
        dest.writeString(this.AuditStatusStr);
        dest.writeString(this.StatusStr);
        dest.writeString(this.AppMeetingStatusStr);
        dest.writeString(this.FlowId);
        dest.writeString(this.NodeId);
        dest.writeString(this.NodeName);
        dest.writeString(this.AuditStatusOfNode);
        dest.writeString(this.MeetingId);
        dest.writeString(this.AuditStatusOfNodeStr);
        dest.writeString(this.Warn);
        dest.writeString(this.MeetingRoomName);
        dest.writeString(this.StaffName);
        // An int between strings: it pairs with readInt in the constructor, and changing its type
        // on one side only misreads everything after it.
        dest.writeInt(this.AppMeetingStatus);
        dest.writeString(this.OrgName);
        // writeParcelable stores the class name before the object, or a null marker, so a null
        // meetingStaff is allowed and reads back as null.
        dest.writeParcelable(this.meetingStaff, flags);
        dest.writeTypedList(this.MeetingFlowNode);
        dest.writeTypedList(this.MeetingAccounts);
        dest.writeString(this.UpdateTime);
        dest.writeString(this.FlowName);
        dest.writeInt(this.AuditRemindTimes);
        dest.writeString(this.IsShowAuditRemind);
        dest.writeParcelable(this.staff, flags);
        dest.writeString(this.MeetingFlowNodeId);
        dest.writeString(this.ToCheckMeetingFlowNodeId);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, one read per write and
     * with the matching type.
     */
    protected MeetingBean(Parcel in) {
        this.Id = in.readString();
        this.MeetingRoomId = in.readString();
        this.StaffId = in.readString();
        this.Title = in.readString();
        this.MeetingType = in.readString();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        this.Remark = in.readString();
        this.CreateTime = in.readString();
        this.Status = in.readString();
        this.AuditStatus = in.readString();
        this.AuditStatusStr = in.readString();
        this.StatusStr = in.readString();
        this.AppMeetingStatusStr = in.readString();
        this.FlowId = in.readString();
        this.NodeId = in.readString();
        this.NodeName = in.readString();
        this.AuditStatusOfNode = in.readString();
        this.MeetingId = in.readString();
        this.AuditStatusOfNodeStr = in.readString();
        this.Warn = in.readString();
        this.MeetingRoomName = in.readString();
        this.StaffName = in.readString();
        this.AppMeetingStatus = in.readInt();
        this.OrgName = in.readString();
        // The class loader of PeopleBean lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.meetingStaff = in.readParcelable(PeopleBean.class.getClassLoader());
        // Rebuilds the nested node list with this class's own CREATOR, recursing once for each
        // nesting level.
        this.MeetingFlowNode = in.createTypedArrayList(CREATOR);
        this.MeetingAccounts = in.createTypedArrayList(PeopleBean.CREATOR);
        this.UpdateTime = in.readString();
        this.FlowName = in.readString();
        this.AuditRemindTimes = in.readInt();
        this.IsShowAuditRemind = in.readString();
        this.staff = in.readParcelable(StaffBean.class.getClassLoader());
        this.MeetingFlowNodeId = in.readString();
        this.ToCheckMeetingFlowNodeId = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a MeetingBean
     * from a Parcel; the constructor above also passes it for the MeetingFlowNode entries.
     */
    public static final Parcelable.Creator<MeetingBean> CREATOR = new MeetingBeanCreator();

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Staff details nested under the Staff key. They are parceled as five strings in an order that
     * differs from the field declaration order, and that order must match in writeToParcel and the
     * Parcel constructor.
     */
    public static class StaffBean implements Parcelable {
        @SerializedName("OrgName")//所在部门
        private String orgName;
        @SerializedName("Id")
        private String id;
        @SerializedName("OrgId")//所在部门 id
        private String orgId;
        @SerializedName("Name")
        private String name;
        @SerializedName("Avatar")
        private String avatar;

        protected StaffBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            avatar = in.readString();
            orgId = in.readString();
            orgName = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        /**
         * The order is id, name, avatar, orgId, orgName, which is exactly what the Parcel
         * constructor reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeString(orgId);
            dest.writeString(orgName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay public, static and named CREATOR so that readParcelable, given StaffBean's
         * class loader in MeetingBean's constructor, can find it.
         */
        public static final Parcelable.Creator<StaffBean> CREATOR = new MeetingStaffBeanCreator();
    }
}
