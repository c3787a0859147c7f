package com.dorsario.lock.lanyuan.meeting.bean;

import com.google.gson.annotations.SerializedName;

/** One space (workstation, office or meeting room) in the space-book list. */
public class MeetingListBean {
    @SerializedName("Id")
    public String mId;
    @SerializedName("Type")
    public String mType;
    @SerializedName("Name")
    public String mName;
    @SerializedName("ListPicture")
    public String mListPicture;
    @SerializedName("BuildingName")
    public String mBuildingName;
    @SerializedName("Proportion")
    public String mProportion;
}
