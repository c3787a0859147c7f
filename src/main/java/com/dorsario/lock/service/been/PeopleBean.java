/*
 * Holds one staff member's profile as mapped from JSON by Gson, plus two independent flags,
 * isCheck and isHasCheck, and moves the profile through a Parcel. Identity rests on the id string:
 * equals and hashCode use it when it is set and fall back to object identity when it is null.
 * getIndex fills the index field lazily from PinyinUtil.getFirstLetter(name) and keeps the result.
 * writeToParcel and the Parcel constructor must keep the same field order, and orgArr is not part
 * of the parcel.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.util2.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class PeopleBean implements Parcelable {

    /**
     * index: 索引，排序用
     */
    @SerializedName("Index")
    private String index;

    /**
     * 用户id
     */
    @SerializedName("Id")
    private String id;

    /**
     * 用户名称
     */

    @SerializedName("Name")
    private String name;

    /**
     * 头像
     */
    @SerializedName("Avatar")
    private String avatar;

    /**
     * 是否勾选
     */
    @SerializedName("IsCheck")
    private boolean isCheck;

    /**
     * Uid, Eid and Id come from separate JSON keys, and only id takes part in equals and hashCode.
     */
    @SerializedName("Uid")
    private String uid;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("OrgIdStr")
    private String orgIdStr;
    @SerializedName("LeaderId")
    private String leaderId;
    @SerializedName("Eid")
    private String eid;
    @SerializedName("StationNo")
    private String stationNo;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Email")
    private String email;
    /**
     * Status, IsDelete, Age, Gender and the date fields are kept as raw strings, so this class
     * does no parsing, formatting or range checking of them.
     */
    @SerializedName("Status")
    private String status;
    /**
     * The JSON key IDCardNo maps to this field, whose accessors are getiDCardNo and setiDCardNo.
     * Because the annotation sets the key, renaming the field does not change the JSON mapping.
     */
    @SerializedName("IDCardNo")
    private String iDCardNo;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("Birthday")
    private String birthday;
    @SerializedName("Age")
    private String age;
    @SerializedName("Hometown")
    private String hometown;
    @SerializedName("Nation")
    private String nation;
    @SerializedName("Company")
    private String company;
    @SerializedName("WorkPosition")
    private String workPosition;
    @SerializedName("WorkStation")
    private String workStation;
    @SerializedName("WorkTitle")
    private String workTitle;
    @SerializedName("WorkLevel")
    private String workLevel;
    @SerializedName("MajorDegree")
    private String majorDegree;
    @SerializedName("MajorLevel")
    private String majorLevel;
    @SerializedName("MajorSubject")
    private String majorSubject;
    @SerializedName("HighDegree")
    private String highDegree;
    @SerializedName("SchoolName")
    private String schoolName;
    @SerializedName("Major")
    private String major;
    @SerializedName("WorkDate")
    private String workDate;
    @SerializedName("ExperienceDate")
    private String experienceDate;
    @SerializedName("PoliticsAttr")
    private String politicsAttr;
    @SerializedName("EntryDate")
    private String entryDate;
    @SerializedName("LeaveDate")
    private String leaveDate;
    @SerializedName("Address")
    private String address;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("UpdateTime")
    private String updateTime;
    @SerializedName("IsDelete")
    private String isDelete;
    @SerializedName("WorkTitleId")
    private String workTitleId;
    @SerializedName("MajorLevelId")
    private String majorLevelId;
    @SerializedName("SkillLevelId")
    private String skillLevelId;
    @SerializedName("AuthKeyStatus")
    private String authKeyStatus;
    /**
     * A plain string from the JSON, independent of orgArr, and nothing in this class keeps the two
     * in step. The same holds for leaderId and leaderName.
     */
    @SerializedName("OrgName")
    private String orgName;
    @SerializedName("LeaderName")
    private String leaderName;
    /**
     * Carried in the parcel as the last string, just before the isHasCheck byte.
     */
    @SerializedName("CollectiveName")
    private String collectiveName;
    /**
     * A second flag independent of isCheck. No setter changes both, and OrgBean.setCheck touches
     * only isCheck.
     */
    @SerializedName("IsHasCheck")
    private boolean isHasCheck;
    /**
     * Starts as an empty list and is never written to the parcel, so a bean rebuilt from a Parcel
     * always has an empty orgArr. JSON or setOrgArr may replace it, including with null.
     */
    @SerializedName("OrgArr")
    private List<OrgBean> orgArr = new ArrayList<>();

    /**
     * All strings start null, both flags false and orgArr empty.
     */
    public PeopleBean() {
    }

    public PeopleBean(String name) {
    }

    /**
     * Two beans are equal when they are the same object, or when this bean's id is non-null and
     * equals the other's id, whatever the other fields hold. Example: beans with id "7" but
     * different names are equal, so a HashSet keeps only one of them. A bean with a null id equals
     * only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PeopleBean) {
            PeopleBean bean = (PeopleBean) obj;
            return this == obj || (id != null && id.equals(bean.getId()));
        }
        // obj is null or not a PeopleBean here, so the reference comparison in Object.equals
        // always yields false.
        return super.equals(obj);
    }

    /**
     * Kept in line with equals: beans with the same non-null id share id.hashCode(), and a null id
     * falls back to the identity hash. Changing id through setId while the bean sits in a
     * hash-based collection changes its hash, so lookups for it can miss until it is removed and
     * added again.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAuthKeyStatus() {
        return authKeyStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCollectiveName() {
        return collectiveName;
    }

    public String getCompany() {
        return company;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEid() {
        return eid;
    }

    public String getEmail() {
        return email;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public String getExperienceDate() {
        return experienceDate;
    }

    public String getGender() {
        return gender;
    }

    public String getHighDegree() {
        return highDegree;
    }

    public String getHometown() {
        return hometown;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored index when it is non-empty. Otherwise it computes
     * PinyinUtil.getFirstLetter(name), stores it and returns it. TextUtils.isEmpty treats null and
     * "" alike, so a computed result that is itself null or empty is recomputed on every call.
     */
    public String getIndex() {
        if (TextUtils.isEmpty(index))
            index = PinyinUtil.getFirstLetter(name);
        return index;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getMajor() {
        return major;
    }

    public String getMajorDegree() {
        return majorDegree;
    }

    public String getMajorLevel() {
        return majorLevel;
    }

    public String getMajorLevelId() {
        return majorLevelId;
    }

    public String getMajorSubject() {
        return majorSubject;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public List<OrgBean> getOrgArr() {
        return orgArr;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgIdStr() {
        return orgIdStr;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoliticsAttr() {
        return politicsAttr;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSkillLevelId() {
        return skillLevelId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getWorkLevel() {
        return workLevel;
    }

    public String getWorkPosition() {
        return workPosition;
    }

    public String getWorkStation() {
        return workStation;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public String getWorkTitleId() {
        return workTitleId;
    }

    public String getiDCardNo() {
        return iDCardNo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isHasCheck() {
        return isHasCheck;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAuthKeyStatus(String authKeyStatus) {
        this.authKeyStatus = authKeyStatus;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Sets only this member's flag. OrgBean.setCheck calls it for each staff member in a
     * department subtree, and OrgBean.isChildrenCheckAll reads it through isCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCollectiveName(String collectiveName) {
        this.collectiveName = collectiveName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public void setExperienceDate(String experienceDate) {
        this.experienceDate = experienceDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Sets only isHasCheck and leaves isCheck untouched.
     */
    public void setHasCheck(boolean hasCheck) {
        isHasCheck = hasCheck;
    }

    public void setHighDegree(String highDegree) {
        this.highDegree = highDegree;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    /**
     * Changes the value that equals and hashCode are based on.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setting null or an empty string makes the next getIndex call derive the value from name
     * again.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMajorDegree(String majorDegree) {
        this.majorDegree = majorDegree;
    }

    public void setMajorLevel(String majorLevel) {
        this.majorLevel = majorLevel;
    }

    public void setMajorLevelId(String majorLevelId) {
        this.majorLevelId = majorLevelId;
    }

    public void setMajorSubject(String majorSubject) {
        this.majorSubject = majorSubject;
    }

    /**
     * Does not reset a stored index: once getIndex has filled it, a new name keeps the old index
     * until setIndex clears it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Stores the given list itself, so later changes to that list show here. The list is never
     * parceled.
     */
    public void setOrgArr(List<OrgBean> orgArr) {
        this.orgArr = orgArr;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgIdStr(String orgIdStr) {
        this.orgIdStr = orgIdStr;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoliticsAttr(String politicsAttr) {
        this.politicsAttr = politicsAttr;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSkillLevelId(String skillLevelId) {
        this.skillLevelId = skillLevelId;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public void setWorkLevel(String workLevel) {
        this.workLevel = workLevel;
    }

    public void setWorkPosition(String workPosition) {
        this.workPosition = workPosition;
    }

    public void setWorkStation(String workStation) {
        this.workStation = workStation;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public void setWorkTitleId(String workTitleId) {
        this.workTitleId = workTitleId;
    }

    public void setiDCardNo(String iDCardNo) {
        this.iDCardNo = iDCardNo;
    }

    /**
     * Prints the raw index field, so it shows null until getIndex or setIndex has filled it.
     * orgArr is rendered through OrgBean.toString, which prints each department's staff and
     * children in turn.
     */
    @Override
    public String toString() {
        return "PeopleBean{" +
                "index='" + index + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isCheck=" + isCheck +
                ", uid='" + uid + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgIdStr='" + orgIdStr + '\'' +
                ", leaderId='" + leaderId + '\'' +
                ", eid='" + eid + '\'' +
                ", stationNo='" + stationNo + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", status='" + status + '\'' +
                ", iDCardNo='" + iDCardNo + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", age='" + age + '\'' +
                ", hometown='" + hometown + '\'' +
                ", nation='" + nation + '\'' +
                ", company='" + company + '\'' +
                ", workPosition='" + workPosition + '\'' +
                ", workStation='" + workStation + '\'' +
                ", workTitle='" + workTitle + '\'' +
                ", workLevel='" + workLevel + '\'' +
                ", majorDegree='" + majorDegree + '\'' +
                ", majorLevel='" + majorLevel + '\'' +
                ", majorSubject='" + majorSubject + '\'' +
                ", highDegree='" + highDegree + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", major='" + major + '\'' +
                ", workDate='" + workDate + '\'' +
                ", experienceDate='" + experienceDate + '\'' +
                ", politicsAttr='" + politicsAttr + '\'' +
                ", entryDate='" + entryDate + '\'' +
                ", leaveDate='" + leaveDate + '\'' +
                ", address='" + address + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", isDelete='" + isDelete + '\'' +
                ", workTitleId='" + workTitleId + '\'' +
                ", majorLevelId='" + majorLevelId + '\'' +
                ", skillLevelId='" + skillLevelId + '\'' +
                ", authKeyStatus='" + authKeyStatus + '\'' +
                ", orgName='" + orgName + '\'' +
                ", leaderName='" + leaderName + '\'' +
                ", orgArr=" + orgArr +
                '}';
    }

    /**
     * Zero, because none of the parceled values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes index, id, name and avatar, then the isCheck byte, then the strings from uid through
     * collectiveName, and finally the isHasCheck byte. A parcel carries no field names, so the
     * Parcel constructor must read the same types in the same order. Inserting, removing or
     * reordering a field on one side only shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the stored field rather than getIndex(), so an index never computed travels as
        // null or empty and is derived again by getIndex on the receiving side.
        dest.writeString(this.index);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        // A boolean goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeString(this.orgId);
        dest.writeString(this.orgIdStr);
        dest.writeString(this.leaderId);
        dest.writeString(this.eid);
        dest.writeString(this.stationNo);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.status);
        dest.writeString(this.iDCardNo);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.age);
        dest.writeString(this.hometown);
        dest.writeString(this.nation);
        dest.writeString(this.company);
        dest.writeString(this.workPosition);
        dest.writeString(this.workStation);
        dest.writeString(this.workTitle);
        dest.writeString(this.workLevel);
        dest.writeString(this.majorDegree);
        dest.writeString(this.majorLevel);
        dest.writeString(this.majorSubject);
        dest.writeString(this.highDegree);
        dest.writeString(this.schoolName);
        dest.writeString(this.major);
        dest.writeString(this.workDate);
        dest.writeString(this.experienceDate);
        dest.writeString(this.politicsAttr);
        dest.writeString(this.entryDate);
        dest.writeString(this.leaveDate);
        dest.writeString(this.address);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.isDelete);
        dest.writeString(this.workTitleId);
        dest.writeString(this.majorLevelId);
        dest.writeString(this.skillLevelId);
        dest.writeString(this.authKeyStatus);
        dest.writeString(this.orgName);
        dest.writeString(this.leaderName);
        dest.writeString(this.collectiveName);
        dest.writeByte(this.isHasCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel. Field initializers run before this body, so orgArr stays an empty
     * list.
     */
    protected PeopleBean(Parcel in) {
        this.index = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        // Any nonzero byte is read as true.
        this.isCheck = in.readByte() != 0;
        this.uid = in.readString();
        this.orgId = in.readString();
        this.orgIdStr = in.readString();
        this.leaderId = in.readString();
        this.eid = in.readString();
        this.stationNo = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.status = in.readString();
        this.iDCardNo = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        this.age = in.readString();
        this.hometown = in.readString();
        this.nation = in.readString();
        this.company = in.readString();
        this.workPosition = in.readString();
        this.workStation = in.readString();
        this.workTitle = in.readString();
        this.workLevel = in.readString();
        this.majorDegree = in.readString();
        this.majorLevel = in.readString();
        this.majorSubject = in.readString();
        this.highDegree = in.readString();
        this.schoolName = in.readString();
        this.major = in.readString();
        this.workDate = in.readString();
        this.experienceDate = in.readString();
        this.politicsAttr = in.readString();
        this.entryDate = in.readString();
        this.leaveDate = in.readString();
        this.address = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.isDelete = in.readString();
        this.workTitleId = in.readString();
        this.majorLevelId = in.readString();
        this.skillLevelId = in.readString();
        this.authKeyStatus = in.readString();
        this.orgName = in.readString();
        this.leaderName = in.readString();
        this.collectiveName = in.readString();
        // Read last, matching the final writeByte in writeToParcel.
        this.isHasCheck = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling. OrgBean's
     * Parcel constructor uses it to rebuild the StaffList entries.
     */
    public static final Parcelable.Creator<PeopleBean> CREATOR = new PeopleBeanCreator();
}
