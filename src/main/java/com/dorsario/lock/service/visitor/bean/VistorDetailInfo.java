/*
 * Public-field record of a visit's full detail: mark and source ids, the staff member who
 * registered it, car and parking data, visitor and follower ids, two pairs of times, status codes,
 * project and area ids, audit and bookkeeping fields, and the nested visitor info, follower list
 * and location list. Every scalar value, timestamps and flags included, is kept as a string, and
 * toString prints every field, nesting the output of the nested objects.
 */
package com.dorsario.lock.service.visitor.bean;

import java.util.List;

public class VistorDetailInfo {
    public String Id;
    public String Uuid;
    public String SoureId;
    public String MarkType;
    public String MarkUuid;
    public String StaffId;
    public String StaffName; //前台登记员的名字
    public String StaffPhone;// 前台登记员的电话
    public String OrgId;
    public String PlateNumber;
    public String CarportStatus;//车位的状况1 在 2离开
    public String CarportNo;//车位号
    public String VisitorId;
    public String FollowerIds;
    /**
     * This pair and StartTime/EndTime below are separate fields, so one record can carry both time
     * ranges at once, and callers must pick the range they mean.
     */
    public String StartTimePlace;// 审批单的开始时间
    public String EndTimePlace; // 审批单的结束时间
    public String StartTime; // 登记单的开始时间
    public String EndTime;  // 登记单的结束时间
    public String Status;
    public String VisitStatus;// 1未到访2进行中3结束
    public String VisitType;
    public String VisitorType;
    public String ProjectId;//项目Id
    public String PassAreaIds;
    public String LocationIds;
    public String Remark;
    public String AuditorId;
    public String CreateTime;
    public String UpdateTime;
    public String IsDelete;
    public String ProjectName;
    /**
     * VisitorInfo defines no toString, so in this object's text it prints as Object's default
     * class name and hash code.
     */
    public VisitorInfo VisitorInfo;
    /**
     * Unlike the lists in VisitorOABean these are not initialised, so FollowerArr and
     * LocationAreaArr stay null unless they are filled in.
     */
    public List<FollowerArr> FollowerArr;
    public List<com.dorsario.lock.service.visitor.bean.LocationBean> LocationAreaArr;

    @Override
    public String toString() {
        return "VistorDetailInfo{" +
                "Id='" + Id + '\'' +
                ", Uuid='" + Uuid + '\'' +
                ", SoureId='" + SoureId + '\'' +
                ", MarkType='" + MarkType + '\'' +
                ", MarkUuid='" + MarkUuid + '\'' +
                ", StaffId='" + StaffId + '\'' +
                ", StaffName='" + StaffName + '\'' +
                ", StaffPhone='" + StaffPhone + '\'' +
                ", OrgId='" + OrgId + '\'' +
                ", PlateNumber='" + PlateNumber + '\'' +
                ", CarportStatus='" + CarportStatus + '\'' +
                ", CarportNo='" + CarportNo + '\'' +
                ", VisitorId='" + VisitorId + '\'' +
                ", FollowerIds='" + FollowerIds + '\'' +
                ", StartTimePlace='" + StartTimePlace + '\'' +
                ", EndTimePlace='" + EndTimePlace + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Status='" + Status + '\'' +
                ", VisitStatus='" + VisitStatus + '\'' +
                ", VisitType='" + VisitType + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", ProjectId='" + ProjectId + '\'' +
                ", PassAreaIds='" + PassAreaIds + '\'' +
                ", LocationIds='" + LocationIds + '\'' +
                ", Remark='" + Remark + '\'' +
                ", AuditorId='" + AuditorId + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", IsDelete='" + IsDelete + '\'' +
                ", ProjectName='" + ProjectName + '\'' +
                ", VisitorInfo=" + VisitorInfo +
                ", FollowerArr=" + FollowerArr +
                ", LocationAreaArr=" + LocationAreaArr +
                '}';
    }
}
