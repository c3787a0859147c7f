/*
 * Holds one audit step as a staff id and a node id that can travel in an Android Parcel.
 * writeToParcel writes StaffId and then NodeId, and the Parcel constructor reads them back in the
 * same order. CREATOR delegates rebuilding to AuditNodeCreator.
 */
package com.dorsario.lock.service.attendance.fragment.attcard.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 审核步骤
 */
public  class AuditNode implements Parcelable {
    // 员工账号
    public int StaffId ;
    // 审核节点号
    public int NodeId ;

    public AuditNode(int staffId, int nodeId) {
        NodeId = nodeId;
        StaffId = staffId;
    }

    public int getNodeId() {
        return NodeId;
    }

    public int getStaffId() {
        return StaffId;
    }


    public void setNodeId(int nodeId) {
        NodeId = nodeId;
    }

    public void setStaffId(int staffId) {
        StaffId = staffId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor, or the two ids swap on
        // the way back.
        dest.writeInt(this.StaffId);
        dest.writeInt(this.NodeId);
    }


    protected AuditNode(Parcel in) {
        this.StaffId = in.readInt();
        this.NodeId = in.readInt();
    }

    public static final Creator<AuditNode> CREATOR = new AuditNodeCreator();

}
