/*
 * Retrofit declarations for the attendance module. They cover sign-in, statistics by month or by
 * day, and repair applications with their audit flow, paged lists and details. Each method sends a
 * SmoToken field in a form-encoded POST and returns an RxJava Observable that sends nothing until
 * subscribed.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.been.AttendanceRepairAuditBean;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.been.AttendanceRepairBean;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.lock.service.been.AttendanceRepairListBean;
import com.dorsario.lock.service.been.AttendanceSingInBean;
import com.dorsario.lock.service.been.AttendanceStatisticDayBean;
import com.dorsario.lock.service.been.AttendanceStatisticMonthBean;
import com.dorsario.lock.util2.PagedListItem;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface AttendanceApi {
    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/AttendanceRepair")
    Observable<ApiResponse<AttendanceRepairBean>> submitRepair(@Field("SmoToken") String smoToken, @Field("ApplyTime") long applyTime, @Field("WorkType") int workType, @Field("WorkTime") String workTime, @Field("Reason") int leaveType, @Field("LeaveType") int projectType, @Field("Explain") String explain, @Field("FlowId") int flowId, @Field("AuditInfo") String auditInfoJson);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/AttendanceRepairAudit")
    Observable<ApiResponse<AttendanceRepairAuditBean>> auditRepair(@Field("ApplyId") int applyId, @Field("SmoToken") String smoToken, @Field("Reason") String reason, @Field("Status") int type);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairAuditWay")
    Observable<AttendanceNodeBean> getRepairAuditWay(@Field("SmoToken") String smoToken);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairList")
    Observable<ApiResponse<PagedListItem<AttendanceRepairListBean.DataListBean>>> getRepairList(@Field("SmoToken") String smoToken, @Field("Page") int page, @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/GetRepairAuditList")
    Observable<ApiResponse<PagedListItem<AttendanceRepairAuditListBean.DataListBean>>> getRepairAuditList(@Field("SmoToken") String smoToken, @Field("Type") int auditListType, @Field("Page") int page, @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceSignInfo")
    Observable<ApiResponse<AttendanceInfoAndRecordNowBean>> getSignInfo(@Field("SmoToken") String smoToken);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairInfo")
    Observable<ApiResponse<AttendanceRepairInfoBean>> getRepairInfo(@Field("SmoToken") String smoToken, @Field("Id") int id);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStatistics/GetAttendanceStatistics")
    Observable<ApiResponse<AttendanceStatisticMonthBean>> getStatistics(@Field("SmoToken") String smoToken, @Field("Month") String month, @Field("Date") String date);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStaff/SignIn")
    Observable<ApiResponse<AttendanceSingInBean>> signIn(@Field("SmoToken") String smoToken, @Field("AttendanceWay") int attendanceWay, @Field("CheckAddress") String checkAddress, @Field("Longitude") float longitude, @Field("Latitude") float latitude, @Field("SignDate") String date, @Field("Now") long now);

    @FormUrlEncoded
    @POST("/VSMO/Attendance/AttendanceStatistics/GetAttendanceStatisticsByDate")
    Observable<ApiResponse<AttendanceStatisticDayBean>> getStatisticsByDate(@Field("SmoToken") String smoToken, @Field("Date") String date);
}
