/*
 * Serializable record of one visitor registration: identity and ID card data, visit and visitor
 * type codes with display strings, project, pass areas, contact details, reason, time range,
 * followers and locations. Both lists start empty rather than null, though setFollowerArr can
 * replace the follower list with any value, null included. Getters and setters cover most fields,
 * but VisitTypeStr, VisitorTypeStr, ProjecName, PassAreaIdstr, VisitorReason and Locations are
 * reached only through the public fields.
 */
package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitorOABean implements Serializable {
    public String Name;
    public String Photo;
    public String IDCardNo; //身份证
    public String IDCardImg1;// base64 编码的图片（大小逾500k 则压缩到500k）
    public String IDCardImg2;//base64 编码的图片（大小逾500k 则压缩到500k）
    public String VisitType;// 1临访2访客3计划访客
    public String VisitTypeStr;// 1临访2访客3计划访客
    public String VisitorType;//  1外部2内部
    public String VisitorTypeStr;//  1外部2内部
    public String ProjecName;//项目名称
    public String ProjectId;//项目ID
    public String PassAreaIds;//  访问的地理位置
    public String PassAreaIdstr;//  访问的地理位置
    public String Phone;
    public String Company;
    public String VisitorReason;
    public String StartTime;//  2017-11-02 11:16:55.483
    public String EndTime;//   2017-11-02 11:16:55.483
    /**
     * Starts as an empty list, so code handling a freshly built bean can iterate over it or add to
     * it without a null check.
     */
    public List<FollowerArr> FollowerArr = new ArrayList<FollowerArr>();
    /**
     * Also starts empty; unlike FollowerArr it has no getter or setter, and toString does not
     * print it.
     */
    public List<LocationBean> Locations = new ArrayList<LocationBean>();

    public String getCompany() {
        return Company;
    }

    public String getEndTime() {
        return EndTime;
    }

    public List<FollowerArr> getFollowerArr() {
        return FollowerArr;
    }

    public String getIDCardImg1() {
        return IDCardImg1;
    }

    public String getIDCardImg2() {
        return IDCardImg2;
    }

    public String getIDCardNo() {
        return IDCardNo;
    }

    public String getName() {
        return Name;
    }

    public String getPassAreaIds() {
        return PassAreaIds;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getVisitType() {
        return VisitType;
    }

    public String getVisitorType() {
        return VisitorType;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through this bean, and a null argument leaves the field null.
     */
    public void setFollowerArr(List<FollowerArr> followerArr) {
        FollowerArr = followerArr;
    }

    public void setIDCardImg1(String IDCardImg1) {
        this.IDCardImg1 = IDCardImg1;
    }

    public void setIDCardImg2(String IDCardImg2) {
        this.IDCardImg2 = IDCardImg2;
    }

    public void setIDCardNo(String IDCardNo) {
        this.IDCardNo = IDCardNo;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPassAreaIds(String passAreaIds) {
        PassAreaIds = passAreaIds;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }


    public void setVisitType(String visitType) {
        VisitType = visitType;
    }

    public void setVisitorType(String visitorType) {
        VisitorType = visitorType;
    }

    @Override
    public String toString() {
        // Start and end times are printed without quotes, unlike the other strings; the type
        // display strings, ProjecName, PassAreaIdstr, VisitorReason and Locations are not printed.
        return "VisitorOABean{" +
                "Name='" + Name + '\'' +
                ", Photo='" + Photo + '\'' +
                ", IDCardNo='" + IDCardNo + '\'' +
                ", IDCardImg1='" + IDCardImg1 + '\'' +
                ", IDCardImg2='" + IDCardImg2 + '\'' +
                ", VisitType='" + VisitType + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", ProjectId='" + ProjectId + '\'' +
                ", PassAreaIds='" + PassAreaIds + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Company='" + Company + '\'' +
                ", StartTime=" + StartTime +
                ", EndTime=" + EndTime +
                ", FollowerArr=" + FollowerArr +
                '}';
    }
}
