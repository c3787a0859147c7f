package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.bean.MessageStat;
import com.dorsario.lock.bean.Todo;
import com.dorsario.lock.bean.UnreadVillageNoticeStat;
import com.dorsario.lock.community.attcard.bean.AttendanceBean;
import com.dorsario.lock.community.attcard.bean.RecordBean;
import com.dorsario.lock.community.attcard.bean.ScheduleBean;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.jpush.PushExtras;
import com.dorsario.lock.message.bean.CareTaBean;
import com.dorsario.lock.message.bean.CommentBean;
import com.dorsario.lock.message.bean.ParkingMessageBean;
import com.dorsario.lock.message.bean.VisitorBean;
import com.dorsario.lock.util2.PagedListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * 接口消息
 */
public interface MessageApi {
    // notification
    @d_2
    @l("V3/Notification/List")
    h<ApiResponse<PageResult<ParkingMessageBean>>> listNotifications(@b_2("empty_post_void_filed") String ignore);

    /**
     * 获取个人待办和个人消息的总的未读消息数
     */
    @d_2
    @l("VSMO/Message/App/CountMessageOfNoRead")
    h<ApiResponse<List<MessageStat>>> countUnreadMessages(@b_2("empty_post_void_filed") String ignore);

    /**
     * 获取公告中的所有未读信息
     */
    @d_2
    @l("/Announcement/GetUnReadInfo")
    h<ApiResponse<UnreadVillageNoticeStat>> getUnreadAnnouncementInfo(@b_2("VillageId") String villageId);


    /**
     * 获取该小区下的所有公告消息
     */
    @d_2
    @l("/Announcement/List")
    h<ApiResponse<PagedListItem<DBAnnounce>>> listAnnouncements(@b_2("VillageId") String villageId,
            @b_2("PageIndex") int tag, @b_2("PageSize") int itemsOnPage);


    /**
     * 修改公告的状态为已读
     */
    @d_2
    @l("/Announcement/SetRead")
    h<ApiResponse<Object>> setAnnouncementRead(@b_2("AnnouncementId") String AnnouncementId);

    /**
     * 个人消息
     */
    @d_2
    @l("VSMO/Message/App/SelectMessage")
    h<ApiResponse<PagedListItem<Message>>> selectMessages(@b_2("BusinessType") int businessType,
            @b_2("Page") int page,
            @b_2("PageSize") int pageSize,
            @b_2("Status") int messageStatus);


    /**
     * The key here is lowercase "id", while the other endpoints in these interfaces use "Id"; the
     * key string is sent exactly as written, so keep its case. The reply is ArrayList<PushExtras>,
     * not a paged result.
     */
    @d_2
    @l("/Message/Sync")
    h<ApiResponse<ArrayList<PushExtras>>> syncMessages(@b_2("id") String id);

    /**
     * Paging is by cursor: the lastId argument is sent as "NextString", and there is no page
     * number or page size key.
     */
    @d_2
    @l("V3/Custodian/Openlogs")
    h<ApiResponse<PageResult<CareTaBean>>> getCustodianOpenLogs(@b_2("Phone") String phone,
                                                                @b_2("NextString") String lastId);
    /**
     * The first argument fills "empty_post_void_filed"; paging uses PageSize plus the NextString
     * cursor taken from lastId.
     */
    @d_2
    @l("/V3/ZhiMaWu/viewerList")
    h<ApiResponse<PageResult<VisitorBean>>> listViewers(@b_2("empty_post_void_filed") String empty,
                                                        @b_2("PageSize") int size,
                                                        @b_2("NextString") String lastId);
    /**
     * Only the keys count: pageIndex is sent as "empty_post_void_filed" and keywords as
     * "NextString", so the value meant for NextString goes in keywords.
     */
    @d_2
    @l("/V3/ZhiMaWu/MyReplyList")
    h<ApiResponse<PageResult<CommentBean>>> listMyReplies(@b_2("empty_post_void_filed") String pageIndex,
                                                          @b_2("PageSize") int pageSize,
                                                          @b_2("NextString") String keywords);

    /**
     * Same three keys and argument order as listMyReplies; only the path differs.
     */
    @d_2
    @l("/V3/ZhiMaWu/ReplyMeList")
    h<ApiResponse<PageResult<CommentBean>>> listReplyMe(@b_2("empty_post_void_filed") String pageIndex,
                                                        @b_2("PageSize") int pageSize,
                                                        @b_2("NextString") String keywords);


    /**
     * All ids travel in one String under "MessageIds"; deleteMessages sends its ids under "Ids"
     * instead, so the two calls do not share a key.
     */
    @d_2
    @l("VSMO/Message/App/SetMessageStatus")
    h<ApiResponse<Object>> setMessageStatus(@b_2("MessageIds") String messageIds);

    /**
     * 删除消息
     */
    @d_2
    @l("VSMO/Message/App/DeleMessage")
    h<ApiResponse<Object>> deleteMessages(@b_2("Ids") String messageIds);

    /**
     * 获取巡更记录
     */
    @d_2
    @l("/CheckIn/GetScheduleExecRecord")
    h<ApiResponse<ArrayList<ScheduleBean>>> getScheduleExecRecords(@b_2("CompanyId") String companyId, @b_2("Date") String date);

    /**
     * 获取巡更点申诉记录
     */
    @d_2
    @l("/CheckIn/GetScheduleComplainRecord")
    h<ApiResponse<RecordBean>> getScheduleComplainRecord(@b_2("ComplainId") String complainId);

    /**
     * 保存巡更点申诉
     */
    @d_2
    @l("/CheckIn/SetScheduleComplainRecord")
    h<ApiResponse<Object>> setScheduleComplainRecord(@b_2("CompanyId") String companyId, @b_2("ComplainDesc") String complainDesc, @b_2("ExecRecodeId") String execRecordId);

    /**
     * 获取签到记录
     */
    @d_2
    @l("/CheckIn/GetCheckInItems")
    h<ApiResponse<AttendanceBean>> getCheckInItems(@b_2("Date") String date, @b_2("CompanyId") String companyId);

    /**
     * 提交考勤记录
     */
    @d_2
    @l("/CheckIn/SetCheckInItems")
    h<ApiResponse<Object>> setCheckInItems(@b_2("CompanyId") String companyId, @b_2("LockId") String lockId);

    /**
     * 获取个人待办事项列表
     */
    @d_2
    @l("VSMO/Event/DealEvent/GetDealEventList")
    h<ApiResponse<PagedListItem<Todo>>> getDealEventList(@b_2("Page") int page, @b_2("PageSize") int pageSize);
}
