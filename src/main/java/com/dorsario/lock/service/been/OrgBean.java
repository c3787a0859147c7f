/*
 * Holds one department of an organization tree read from JSON through Gson keys: its staff as
 * PeopleBean objects, its sub-departments as nested OrgBean objects, and a check flag. setCheck
 * pushes one flag value down through every descendant department and staff member. isCheckAll goes
 * the other way and recomputes this department's flag from its staff and descendants. The whole
 * subtree goes through a Parcel as typed lists, which the Parcel constructor reads back in the
 * same order through PeopleBean.CREATOR and OrgBean.CREATOR.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrgBean implements Parcelable {
    @SerializedName("Id")
    private String Id;
    @SerializedName("Pid")
    private String Pid;
    @SerializedName("Name")
    private String Name;
    @SerializedName("SpaceInfo")
    private List<Object> SpaceInfo = new ArrayList<>();
    @SerializedName("StaffList")
    private List<PeopleBean> StaffList = new ArrayList<>();

    /**
     * 子部门
     */
    private List<OrgBean> children = new ArrayList<>();

    /**
     * 是否勾选
     */
    private boolean isCheck;

    public OrgBean() {
    }

    public OrgBean(String Name) {
        this.Name = Name;
    }

    /**
     * Returns true as soon as one staff member, one direct child, or anything inside a child's
     * subtree is checked, and writes that result into orgBean's own flag. Example: with no checked
     * staff and children A (unchecked, with one checked staff member) and B, the staff loop finds
     * nothing. A is unchecked, so the recursion recomputes A to true, the loop stops before B, and
     * the department ends up checked.
     */
    private boolean isChildrenCheckAll(OrgBean orgBean) {
        boolean isCheckAll = false;
        for (int i = 0; i < orgBean.getStaffList().size(); i++) {
            if (orgBean.getStaffList().get(i).isCheck()) {
                isCheckAll = true; // 至少一个员工勾选
                break;
            }
        }
        // Runs even when a checked staff member was already found. A child whose own flag is true
        // counts at once, and its subtree is not recomputed.
        for (int i = 0; i < orgBean.getChildren().size(); i++) {
            OrgBean childrenBean = orgBean.getChildren().get(i);
            if (childrenBean.isCheck()) {
                isCheckAll = true;
                break;
            }
            // The recursive call also rewrites the child's flag. Because of the break, children
            // after the first hit keep whatever flag they had.
            if (isChildrenCheckAll(childrenBean)) {
                isCheckAll = true;
                break;
            }
        }
        // A department with no staff and no children always reaches here with false, which clears
        // a flag set earlier by setCheck.
        orgBean.setCheckSelf(isCheckAll);
        return isCheckAll;
    }

    public List<OrgBean> getChildren() {
        return children;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPid() {
        return Pid;
    }

    public List<Object> getSpaceInfo() {
        return SpaceInfo;
    }

    public List<PeopleBean> getStaffList() {
        return StaffList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The result is true when any staff member or descendant is checked, not only when all are.
     * Calling it also overwrites this department's own flag.
     */
    public boolean isCheckAll() {
        return isChildrenCheckAll(this);
    }

    /**
     * 设置是否勾选本部门及所有子部门、员工
     */
    public void setCheck(boolean check) {
        // The own flag is set first, then the same value is applied recursively to each child
        // department and to each staff member, so the whole subtree ends with one value.
        isCheck = check;
        for (int i = 0; i < getChildren().size(); i++) {
            getChildren().get(i).setCheck(check);
        }
        for (int i = 0; i < getStaffList().size(); i++) {
            getStaffList().get(i).setCheck(check);
        }
    }

    /**
     * 设置是否勾选
     */
    public void setCheckSelf(boolean check) {
        // Changes only this department's flag and leaves children and staff untouched, which is
        // why isChildrenCheckAll uses it instead of setCheck.
        isCheck = check;
    }

    public void setChildren(List<OrgBean> children) {
        this.children = children;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPid(String Pid) {
        this.Pid = Pid;
    }

    public void setSpaceInfo(List<Object> SpaceInfo) {
        this.SpaceInfo = SpaceInfo;
    }

    public void setStaffList(List<PeopleBean> StaffList) {
        this.StaffList = StaffList;
    }

    @Override
    public String toString() {
        return "OrgBean{" +
                "Id='" + Id + '\'' +
                ", Pid='" + Pid + '\'' +
                ", Name='" + Name + '\'' +
                ", SpaceInfo=" + SpaceInfo +
                ", StaffList=" + StaffList +
                ", children=" + children +
                ", isCheck=" + isCheck +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes Id, Pid, Name, the staff list, the children list and the flag in that order, and the
     * Parcel constructor must read them in exactly this sequence. Each child writes its own
     * subtree in turn.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.Pid);
        dest.writeString(this.Name);
        dest.writeTypedList(this.StaffList);
        dest.writeTypedList(this.children);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initializers run first, so SpaceInfo keeps its empty list. A list that was null when
     * written comes back as null rather than empty.
     */
    protected OrgBean(Parcel in) {
        this.Id = in.readString();
        this.Pid = in.readString();
        this.Name = in.readString();
        this.StaffList = in.createTypedArrayList(PeopleBean.CREATOR);
        this.children = in.createTypedArrayList(OrgBean.CREATOR);
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrgBean> CREATOR = new OrgBeanCreator();
}
