/*
 * Holds the details of one meeting room as Gson maps them from JSON, and passes a subset of them
 * between Android components as a Parcelable. Fields without @SerializedName take their JSON key
 * from the field name, which already matches the capitalised keys. The nested MeetingTimeListBean
 * holds a start and end pair and is parceled as part of the room. SupportListBean holds one
 * facility entry and has its own parcel code, but the room's writeToParcel does not write it.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室详情
 */
public class MeetingRoomBean implements Parcelable {

    private String Id;//主键
    private String SpaceId;//空间编号
    private int Type;//会议室类别
    private String Name;//会议室名称
    private String Number;//会议最大开会人数
    private String FlowId;//该会议室的审核流程编号
    private String UpdateTime;//更新时间
    private String CreateTime;//创建时间
    private String TypeName;
    private String FlowName;//申请审核流程
    @SerializedName("MeetingTimeList")
    private List<MeetingTimeListBean> MeetingTimeList = new ArrayList<>();//占用时间段
    /**
     * Object elements, so Gson fills the list with generic values for whatever the JSON array
     * holds, such as maps or strings.
     */
    private List<Object> Manager = new ArrayList<>();//管理人员
    private String Managers;//管理人员
    private List<SupportListBean> SupportList = new ArrayList<>();//设施支持
    /**
     * When Gson calls this constructor, the field initializers first set the three lists to empty,
     * and then the JSON values are copied in.
     */
    public MeetingRoomBean() {
    }


    public String getCreateTime() {
        return CreateTime;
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

    public List<Object> getManager() {
        return Manager;
    }

    public String getManagers() {
        return Managers;
    }

    public List<MeetingTimeListBean> getMeetingTimeList() {
        return MeetingTimeList;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }

    public String getSpaceId() {
        return SpaceId;
    }

    public List<SupportListBean> getSupportList() {
        return SupportList;
    }

    public int getType() {
        return Type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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

    public void setManager(List<Object> manager) {
        Manager = manager;
    }

    public void setManagers(String managers) {
        Managers = managers;
    }

    public void setMeetingTimeList(List<MeetingTimeListBean> meetingTimeList) {
        MeetingTimeList = meetingTimeList;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setSpaceId(String spaceId) {
        SpaceId = spaceId;
    }

    public void setSupportList(List<SupportListBean> supportList) {
        SupportList = supportList;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * Writes ten scalar fields and MeetingTimeList. SupportList, Manager and Managers are not part
     * of the parcel, so a room rebuilt from it has the two empty lists from the field initializers
     * and a null Managers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.SpaceId);
        // Type is the one int in the sequence, and it is read back with readInt in the same slot.
        dest.writeInt(this.Type);
        dest.writeString(this.Name);
        dest.writeString(this.Number);
        dest.writeString(this.FlowId);
        dest.writeString(this.UpdateTime);
        dest.writeString(this.CreateTime);
        dest.writeString(this.TypeName);
        dest.writeString(this.FlowName);
        dest.writeTypedList(this.MeetingTimeList);
    }

    /**
     * Field initializers run before this body, so lists not read here keep their empty defaults.
     * MeetingTimeList's default is replaced by the list from the parcel, or by null if -1 was
     * written.
     */
    protected MeetingRoomBean(Parcel in) {
        this.Id = in.readString();
        this.SpaceId = in.readString();
        this.Type = in.readInt();
        this.Name = in.readString();
        this.Number = in.readString();
        this.FlowId = in.readString();
        this.UpdateTime = in.readString();
        this.CreateTime = in.readString();
        this.TypeName = in.readString();
        this.FlowName = in.readString();
        this.MeetingTimeList = in.createTypedArrayList(MeetingTimeListBean.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild rooms from a Parcel.
     */
    public static final Parcelable.Creator<MeetingRoomBean> CREATOR = new MeetingRoomBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One time span stored as a start string and an end string; this class neither parses nor
     * compares them.
     */
    public static class MeetingTimeListBean implements Parcelable {
        @SerializedName("StartTime")
        private String StartTime;//开始时间
        @SerializedName("EndTime")
        private String EndTime;//结束时间

        public MeetingTimeListBean() {
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        /**
         * Delegates to Object.toString, so the result is the class name and hash code, not the
         * times.
         */
        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.StartTime);
            dest.writeString(this.EndTime);
        }

        /**
         * Builds a span from two strings, in the same order, StartTime then EndTime, that the
         * parcel uses.
         */
        public MeetingTimeListBean(String startTime, String endTime) {
            this.StartTime = startTime;
            this.EndTime = endTime;
        }

        /**
         * Reads StartTime then EndTime, matching writeToParcel. MeetingRoomBean and
         * MeetingTimeBean both rebuild lists of this type through its CREATOR.
         */
        protected MeetingTimeListBean(Parcel in) {
            this.StartTime = in.readString();
            this.EndTime = in.readString();
        }

        public static final Parcelable.Creator<MeetingTimeListBean> CREATOR = new MeetingRoomTimeListBeanCreator();

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One facility entry, linked to a room by meetingRoomId. All four fields are strings and are
     * parceled in declaration order.
     */
    public static class SupportListBean implements Parcelable {

        @SerializedName("Id")
        private String id;
        @SerializedName("MeetingRoomId")
        private String meetingRoomId;
        @SerializedName("Type")
        private String type;
        @SerializedName("SupportName")
        private String supportName;

        public String getId() {
            return id;
        }

        public String getMeetingRoomId() {
            return meetingRoomId;
        }

        public String getSupportName() {
            return supportName;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMeetingRoomId(String meetingRoomId) {
            this.meetingRoomId = meetingRoomId;
        }

        public void setSupportName(String supportName) {
            this.supportName = supportName;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(meetingRoomId);
            dest.writeString(type);
            dest.writeString(supportName);
        }

        protected SupportListBean(Parcel in) {
            id = in.readString();
            meetingRoomId = in.readString();
            type = in.readString();
            supportName = in.readString();
        }

        /**
         * Set to a SupportListBeanCreator, which calls the Parcel constructor above.
         */
        public static final Parcelable.Creator<SupportListBean> CREATOR = new SupportListBeanCreator();

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
