/*
 * Declares the meeting-room and staff endpoints as a Retrofit interface. Every method is a
 * form-encoded POST that sends its arguments under their @Field keys. The reply is parsed into an
 * ApiResponse that wraps the bean type and arrives as an RxJava Observable, which makes the
 * request when it is subscribed. The interface keeps no state. Calls connect only through the
 * values they share: a room id goes out as MeetingRoomId to getMeetingRoomTimePoints, addMeeting
 * and getFlowNodes, and a flow node id goes out as MeetingFlowNodeId to auditMeeting and
 * addMeetingAuditRemind. Room and meeting lists are paged by Page and PageSize and come back as
 * PagedListItem.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.service.been.DatePointBean;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.been.MeetingTimeBean;
import com.dorsario.lock.service.been.MeetingTypeBean;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.been.RoomNumBean;
import com.dorsario.lock.util2.PagedListItem;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 会议室以及他相关的
 */
public interface MeetingApi {

    /**
     * 获取近期会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/CountMyMeetingByDate")
    Observable<ApiResponse<List<DatePointBean>>> countMyMeetingByDate(@Field("StartTime") String startDate, @Field("EndTime") String endDate);

    /**
     * 获取会议室列表
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomList")
    Observable<ApiResponse<PagedListItem<MeetingRoomBean>>> getMeetingRoomList(@Field("Number") String roomNum, @Field("IsListMeetingTime") String isListMeetingTime, @Field("MeetingDate") int date, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("Page") int page, @Field("PageSize") int pageSize);

    /**
     * 根据ID获取对应会议室的预定信息
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomTimePoint")
    Observable<ApiResponse<MeetingTimeBean>> getMeetingRoomTimePoints(@Field("MeetingRoomId") String id, @Field("MeetingDate") String date);

    /**
     * 获取会议室详情信息
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomInfo")
    Observable<ApiResponse<MeetingRoomBean>> getMeetingRoomInfo(@Field("Id") String id);

    /**
     * 添加会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/addMeeting")
    Observable<ApiResponse<Object>> addMeeting(@Field("MeetingRoomId") String meetingRoomId, @Field("StaffId") String staffId, @Field("MeetingType") int meetingType, @Field("Title") String title, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("Remark") String remark, @Field("MeetingAccounts") String accounts, @Field("MeetingFlowNode") String meetingFlowNode);

    /**
     * 获取会议室管号
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomNumList")
    Observable<ApiResponse<List<RoomNumBean>>> getMeetingRoomNumList(@Field("AccessToken") String address);

    /**
     * 获取会议类型
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingType")
    Observable<ApiResponse<List<MeetingTypeBean>>> getMeetingTypes(@Field("AccessToken") String address);


    /**
     * 获取我创建的会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMyMeetingList")
    Observable<ApiResponse<PagedListItem<MeetingBean>>> getMyMeetingList(@Field("StartTime") String startDate, @Field("EndTime") String endDate, @Field("Page") int page, @Field("PageSize") int pageSize);

    /**
     * 获取我审核的会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMyCheckMeetingList")
    Observable<ApiResponse<PagedListItem<MeetingBean>>> getMyCheckMeetingList(@Field("AuditStatus") String auditStatus, @Field("Page") int page, @Field("PageSize") int pageSize);

    /**
     * 获取会议详情
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingInfo")
    Observable<ApiResponse<MeetingBean>> getMeetingInfo(@Field("Id") String meetingId);

    /**
     * 审核会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AuditMeeting")
    Observable<ApiResponse<Object>> auditMeeting(@Field("MeetingId") String meetingId, @Field("MeetingFlowNodeId") String meetingFlowNodeId, @Field("AuditStatus") String auditStatus, @Field("Remark") String remark);

    /**
     * 获取该会议室的申请流程
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetFlowNode")
    Observable<ApiResponse<List<MeetingCheckFlowNode>>> getFlowNodes(@Field("FlowId") String flowId, @Field("MeetingRoomId") String meetingRoomId);

    /**
     * 取消会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/CancelMeeting")
    Observable<ApiResponse<Boolean>> cancelMeeting(@Field("Id") String meetingId);

    /**
     * 提醒审核
     *
     * @param meetingId 会议id
     * @param flowId 流程id
     * @param nodeId 流程节点Id
     * @param toStaffId 通知Id
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AddMeetingAuditRemind")
    Observable<ApiResponse<Boolean>> addMeetingAuditRemind(@Field("MeetingId") String meetingId, @Field("FlowId") String flowId, @Field("NodeId") String nodeId, @Field("ToStaffId") String toStaffId, @Field("MeetingFlowNodeId") String meetingFlowNodeId);

    // organization

    @FormUrlEncoded
    @POST("/VSMO/Common/Config/GetStaffConfig")
    Observable<ApiResponse<PeopleBean>> getStaffConfig(@Field("empty_post_void_filed") int ph);

    /**
     * 通过STAFFID获取用户的信息和他的所有职位
     */
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/Info")
    Observable<ApiResponse<PeopleBean>> getStaffInfo(@Field("Id") String staffId);

    /**
     * 终止会议
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AheadEndMeeting")
    Observable<ApiResponse<Boolean>> endMeetingEarly(@Field("Id") String id);

    /**
     * Sends the parent id as Pid and the name value as Name in the same form, and gets back a List
     * of PeopleBean. getStaffInfo is the lookup to use when a single staff id is already known,
     * and its reply is one PeopleBean rather than a list.
     */
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/GetFlatListByPid")
    Observable<ApiResponse<List<PeopleBean>>> getStaffListByPid(@Field("Pid") String pId, @Field("Name") String name);

    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/ListWithOrgGroup")
    Observable<ApiResponse<List<OrgBean>>> listStaffWithOrgGroup(@Field("empty_post_void_filed") int ph);

    /**
     * Sends no staff id, unlike getStaffInfo, so which record comes back is not chosen by anything
     * in this form. The int placeholder is the only field. getStaffConfig uses the same
     * placeholder pattern and also yields a PeopleBean.
     */
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/Me")
    Observable<ApiResponse<PeopleBean>> getMyStaffInfo(@Field("empty_post_void_filed") int ph);
}
