/*
 * Holds one node of an approval setting as Gson reads it from JSON, and moves it between Android
 * components as a Parcelable. The fields are parceled in the order nodeId, nodeName, staffIds,
 * lastSelectedStaff, staffArr, staffName, staffAvatar, and the Parcel constructor must read them
 * in that same order.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审批设置返回值
 */
public class MeetingCheckFlowNode implements Parcelable {
    @SerializedName("NodeId")//审批设置 流程id
    private String nodeId;
    @SerializedName("NodeName")//审批设置 流程名字
    private String nodeName;
    /**
     * A single String, not a list. This class does not split it, and it is parceled as-is,
     * separately from staffArr.
     */
    @SerializedName("StaffIds")//审批设置 所有流程人id
    private String staffIds;
    /**
     * Written with writeParcelable, so a null value round-trips as null.
     */
    @SerializedName("LastSelectedStaff")//最新配置人的 数据
    private PeopleBean lastSelectedStaff;
    @SerializedName("StaffName")
    private String staffName;
    @SerializedName("StaffAvatar")
    private String staffAvatar;
    /**
     * A null list is written as -1 and reads back null through createTypedArrayList.
     */
    @SerializedName("StaffArr")
    private List<PeopleBean> staffArr;

    /**
     * The only constructor declared, so a node is either parsed by Gson or rebuilt here; every
     * read mirrors writeToParcel line for line.
     */
    protected MeetingCheckFlowNode(Parcel in) {
        nodeId = in.readString();
        nodeName = in.readString();
        staffIds = in.readString();
        lastSelectedStaff = in.readParcelable(PeopleBean.class.getClassLoader());
        staffArr = in.createTypedArrayList(PeopleBean.CREATOR);
        staffName = in.readString();
        staffAvatar = in.readString();
    }

    public static final Creator<MeetingCheckFlowNode> CREATOR = new MeetingCheckFlowNodeCreator();

    public PeopleBean getLastSelectedStaff() {
        return lastSelectedStaff;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public List<PeopleBean> getStaffArr() {
        return staffArr;
    }

    public String getStaffAvatar() {
        return staffAvatar;
    }

    public String getStaffIds() {
        return staffIds;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setLastSelectedStaff(PeopleBean lastSelectedStaff) {
        this.lastSelectedStaff = lastSelectedStaff;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStaffArr(List<PeopleBean> staffArr) {
        this.staffArr = staffArr;
    }

    public void setStaffAvatar(String staffAvatar) {
        this.staffAvatar = staffAvatar;
    }

    public void setStaffIds(String staffIds) {
        this.staffIds = staffIds;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(nodeName);
        dest.writeString(staffIds);
        dest.writeParcelable(lastSelectedStaff, flags);
        dest.writeTypedList(staffArr);
        dest.writeString(staffName);
        dest.writeString(staffAvatar);
    }
}
