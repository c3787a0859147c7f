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

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * 会议室以及他相关的
 */
public interface MeetingApi {

    /**
     * 获取近期会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/CountMyMeetingByDate")
    h<ApiResponse<List<DatePointBean>>> countMyMeetingByDate(@b_2("StartTime") String startDate, @b_2("EndTime") String endDate);

    /**
     * 获取会议室列表
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingRoomList")
    h<ApiResponse<PagedListItem<MeetingRoomBean>>> getMeetingRoomList(@b_2("Number") String roomNum, @b_2("IsListMeetingTime") String isListMeetingTime, @b_2("MeetingDate") int date, @b_2("StartTime") String startTime, @b_2("EndTime") String endTime, @b_2("Page") int page, @b_2("PageSize") int pageSize);

    /**
     * 根据ID获取对应会议室的预定信息
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingRoomTimePoint")
    h<ApiResponse<MeetingTimeBean>> getMeetingRoomTimePoints(@b_2("MeetingRoomId") String id, @b_2("MeetingDate") String date);

    /**
     * 获取会议室详情信息
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingRoomInfo")
    h<ApiResponse<MeetingRoomBean>> getMeetingRoomInfo(@b_2("Id") String id);

    /**
     * 添加会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/addMeeting")
    h<ApiResponse<Object>> addMeeting(@b_2("MeetingRoomId") String meetingRoomId, @b_2("StaffId") String staffId, @b_2("MeetingType") int meetingType, @b_2("Title") String title, @b_2("StartTime") String startTime, @b_2("EndTime") String endTime, @b_2("Remark") String remark, @b_2("MeetingAccounts") String accounts, @b_2("MeetingFlowNode") String meetingFlowNode);

    /**
     * 获取会议室管号
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingRoomNumList")
    h<ApiResponse<List<RoomNumBean>>> getMeetingRoomNumList(@b_2("AccessToken") String address);

    /**
     * 获取会议类型
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingType")
    h<ApiResponse<List<MeetingTypeBean>>> getMeetingTypes(@b_2("AccessToken") String address);


    /**
     * 获取我创建的会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMyMeetingList")
    h<ApiResponse<PagedListItem<MeetingBean>>> getMyMeetingList(@b_2("StartTime") String startDate, @b_2("EndTime") String endDate, @b_2("Page") int page, @b_2("PageSize") int pageSize);

    /**
     * 获取我审核的会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMyCheckMeetingList")
    h<ApiResponse<PagedListItem<MeetingBean>>> getMyCheckMeetingList(@b_2("AuditStatus") String auditStatus, @b_2("Page") int page, @b_2("PageSize") int pageSize);

    /**
     * 获取会议详情
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetMeetingInfo")
    h<ApiResponse<MeetingBean>> getMeetingInfo(@b_2("Id") String meetingId);

    /**
     * 审核会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/AuditMeeting")
    h<ApiResponse<Object>> auditMeeting(@b_2("MeetingId") String meetingId, @b_2("MeetingFlowNodeId") String meetingFlowNodeId, @b_2("AuditStatus") String auditStatus, @b_2("Remark") String remark);

    /**
     * 获取该会议室的申请流程
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/GetFlowNode")
    h<ApiResponse<List<MeetingCheckFlowNode>>> getFlowNodes(@b_2("FlowId") String flowId, @b_2("MeetingRoomId") String meetingRoomId);

    /**
     * 取消会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/CancelMeeting")
    h<ApiResponse<Boolean>> cancelMeeting(@b_2("Id") String meetingId);

    /**
     * 提醒审核
     *
     * @param meetingId 会议id
     * @param flowId 流程id
     * @param nodeId 流程节点Id
     * @param toStaffId 通知Id
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/AddMeetingAuditRemind")
    h<ApiResponse<Boolean>> addMeetingAuditRemind(@b_2("MeetingId") String meetingId, @b_2("FlowId") String flowId, @b_2("NodeId") String nodeId, @b_2("ToStaffId") String toStaffId, @b_2("MeetingFlowNodeId") String meetingFlowNodeId);

    // organization

    @d_2
    @l("/VSMO/Common/Config/GetStaffConfig")
    h<ApiResponse<PeopleBean>> getStaffConfig(@b_2("empty_post_void_filed") int ph);

    /**
     * 通过STAFFID获取用户的信息和他的所有职位
     */
    @d_2
    @l("/VSMO/User/StaffInter/Info")
    h<ApiResponse<PeopleBean>> getStaffInfo(@b_2("Id") String staffId);

    /**
     * 终止会议
     */
    @d_2
    @l("/VSMO/Meeting/MeetingApp/AheadEndMeeting")
    h<ApiResponse<Boolean>> endMeetingEarly(@b_2("Id") String id);

    /**
     * Returns staff as one flat List<PeopleBean>; the grouped form comes from
     * listStaffWithOrgGroup as List<OrgBean>. Pid and Name are both sent as keys on every call, so
     * a caller that only filters by Pid still passes an argument for Name.
     */
    @d_2
    @l("/VSMO/User/StaffInter/GetFlatListByPid")
    h<ApiResponse<List<PeopleBean>>> getStaffListByPid(@b_2("Pid") String pId, @b_2("Name") String name);

    /**
     * The int argument is sent only under the key "empty_post_void_filed", the same key
     * getStaffConfig and getMyStaffInfo use, and the method takes no other input. The reply is
     * List<OrgBean>, so staff arrive nested by organisation group rather than flat as in
     * getStaffListByPid.
     */
    @d_2
    @l("/VSMO/User/StaffInter/ListWithOrgGroup")
    h<ApiResponse<List<OrgBean>>> listStaffWithOrgGroup(@b_2("empty_post_void_filed") int ph);

    /**
     * Unlike getStaffInfo, which names the staff member through the "Id" key, this request carries
     * no staff id; its only key is "empty_post_void_filed". Both methods return PeopleBean, so the
     * same parsing applies to either reply.
     */
    @d_2
    @l("/VSMO/User/StaffInter/Me")
    h<ApiResponse<PeopleBean>> getMyStaffInfo(@b_2("empty_post_void_filed") int ph);
}
