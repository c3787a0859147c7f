/*
 * Holds one visit record: creation and update stamps as longs, start and end as Date objects,
 * type, visitor and staff values, follower and pass-area id strings, and a mark uuid. Every field
 * is private, and all of them except MarkUuid have both a getter and a setter.
 */
package com.dorsario.lock.service.visitor.bean;

import java.util.Date;

public class VisitorOARes {
    /**
     * Kept as a long, while StartTime and EndTime are Date objects, so callers handle the two
     * kinds of time differently.
     */
    private long CreateTime;
    private Date EndTime;
    /**
     * Followers are kept as a single id string here, not as a list of FollowerArr objects.
     */
    private String FollowerIds;
    private String Id;
    private String PassAreaIds;
    private String StaffName;
    private Date StartTime;
    private long UpdateTime;
    private String VisitType;
    private String VisitorId;
    /** The invitation's pass mark; set once the invitation is stored. */
    private String MarkUuid;

    /**
     * No setter exists and nothing in this class assigns MarkUuid, so this returns null unless
     * something writes the private field directly, such as a reflective mapper.
     */
    public String getMarkUuid() {
        return MarkUuid;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public String getFollowerIds() {
        return FollowerIds;
    }

    public String getId() {
        return Id;
    }

    public String getPassAreaIds() {
        return PassAreaIds;
    }

    public String getStaffName() {
        return StaffName;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public String getVisitType() {
        return VisitType;
    }

    public String getVisitorId() {
        return VisitorId;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public void setFollowerIds(String FollowerIds) {
        this.FollowerIds = FollowerIds;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setPassAreaIds(String PassAreaIds) {
        this.PassAreaIds = PassAreaIds;
    }

    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    public void setStartTime(Date StartTime) {
        this.StartTime = StartTime;
    }

    public void setUpdateTime(long UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public void setVisitType(String VisitType) {
        this.VisitType = VisitType;
    }

    public void setVisitorId(String VisitorId) {
        this.VisitorId = VisitorId;
    }
}
