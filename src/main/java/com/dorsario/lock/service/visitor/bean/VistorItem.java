/*
 * One row of a visit list: id, source type, mark uuid, time range, status codes, name, project
 * name, photo and status, all kept as strings. Getters and setters cover every field except Photo
 * and Status, which are reached only through the public fields.
 */
package com.dorsario.lock.service.visitor.bean;

public class VistorItem {
    /**
     * SoureFromType : 审批单/登记单标示( 1OA 审批单/2 记录单)
     * MarkUuid : 审批单/记录单的ID号
     * VisitStatus : 1未到访 2进行中 3结束  4 过期
     * VisitorType : 1临访 2 考勤
     */

    public String Id;
    public String SoureFromType;
    public String MarkUuid;
    public String StartTime;
    public String EndTime;
    /**
     * Held as a string code, so comparisons must use string values such as "1" rather than
     * numbers.
     */
    public String VisitStatus;
    public String VisitorType;
    public String Name;
    public String ProjectName;
    public String Photo;
    /**
     * Separate from VisitStatus; it has no accessor, and toString leaves it out.
     */
    public String Status;

    public String getEndTime() {
        return EndTime;
    }

    public String getId() {
        return Id;
    }

    public String getMarkUuid() {
        return MarkUuid;
    }

    public String getName() {
        return Name;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public String getSoureFromType() {
        return SoureFromType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getVisitStatus() {
        return VisitStatus;
    }

    public String getVisitorType() {
        return VisitorType;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setMarkUuid(String MarkUuid) {
        this.MarkUuid = MarkUuid;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public void setSoureFromType(String SoureFromType) {
        this.SoureFromType = SoureFromType;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public void setVisitStatus(String VisitStatus) {
        this.VisitStatus = VisitStatus;
    }

    public void setVisitorType(String VisitorType) {
        this.VisitorType = VisitorType;
    }

    @Override
    public String toString() {
        return "VistorItem{" +
                "Id='" + Id + '\'' +
                ", SoureFromType='" + SoureFromType + '\'' +
                ", MarkUuid='" + MarkUuid + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", VisitStatus='" + VisitStatus + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", Name='" + Name + '\'' +
                ", ProjectName='" + ProjectName + '\'' +
                ", Photo='" + Photo + '\'' +
                '}';
    }
}
