/*
 * Declares Retrofit endpoints for notifications, personal messages, announcements, to-do items,
 * comment and visitor lists, and check-in records. Every method is a form-encoded POST that
 * returns an RxJava Observable of ApiResponse, so nothing is sent until a subscriber attaches. Two
 * paging styles appear. Page-numbered endpoints take Page or PageIndex with PageSize and return
 * PagedListItem, while endpoints that take a NextString value return PageResult. For
 * listNotifications and countUnreadMessages the placeholder key empty_post_void_filed is the only
 * field, which Retrofit needs because a form-encoded method must carry at least one @Field.
 */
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

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 接口消息
 */
public interface MessageApi {
    // notification
    @FormUrlEncoded
    @POST("V3/Notification/List")
    Observable<ApiResponse<PageResult<ParkingMessageBean>>> listNotifications(@Field("empty_post_void_filed") String ignore);

    /**
     * 获取个人待办和个人消息的总的未读消息数
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/CountMessageOfNoRead")
    Observable<ApiResponse<List<MessageStat>>> countUnreadMessages(@Field("empty_post_void_filed") String ignore);

    /**
     * 获取公告中的所有未读信息
     */
    @FormUrlEncoded
    @POST("/Announcement/GetUnReadInfo")
    Observable<ApiResponse<UnreadVillageNoticeStat>> getUnreadAnnouncementInfo(@Field("VillageId") String villageId);


    /**
     * 获取该小区下的所有公告消息
     */
    @FormUrlEncoded
    @POST("/Announcement/List")
    Observable<ApiResponse<PagedListItem<DBAnnounce>>> listAnnouncements(@Field("VillageId") String villageId,
            @Field("PageIndex") int tag, @Field("PageSize") int itemsOnPage);


    /**
     * 修改公告的状态为已读
     */
    @FormUrlEncoded
    @POST("/Announcement/SetRead")
    Observable<ApiResponse<Object>> setAnnouncementRead(@Field("AnnouncementId") String AnnouncementId);

    /**
     * 个人消息
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/SelectMessage")
    Observable<ApiResponse<PagedListItem<Message>>> selectMessages(@Field("BusinessType") int businessType,
            @Field("Page") int page,
            @Field("PageSize") int pageSize,
            @Field("Status") int messageStatus);


    /**
     * The reply is a plain ArrayList of PushExtras with no paging wrapper, unlike the list
     * endpoints around it. A caller therefore gets every returned item for the id value in one
     * response.
     */
    @FormUrlEncoded
    @POST("/Message/Sync")
    Observable<ApiResponse<ArrayList<PushExtras>>> syncMessages(@Field("id") String id);

    /**
     * Pages by the NextString key, which carries the caller's lastId, and sends Phone alongside
     * it. No PageSize is sent here, unlike listViewers, so this form sets no page length.
     */
    @FormUrlEncoded
    @POST("V3/Custodian/Openlogs")
    Observable<ApiResponse<PageResult<CareTaBean>>> getCustodianOpenLogs(@Field("Phone") String phone,
                                                                @Field("NextString") String lastId);
    /**
     * Sends the placeholder key alongside real fields, so here it is not what gives the form its
     * required field. The size argument goes out as PageSize, and lastId goes out as NextString,
     * the same paging key that getCustodianOpenLogs uses.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/viewerList")
    Observable<ApiResponse<PageResult<VisitorBean>>> listViewers(@Field("empty_post_void_filed") String empty,
                                                        @Field("PageSize") int size,
                                                        @Field("NextString") String lastId);
    /**
     * The form keys, not the parameter names, decide what is sent. The value passed as pageIndex
     * fills the placeholder key, pageSize goes out as PageSize, and keywords goes out as
     * NextString, the paging key that listViewers also uses.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyReplyList")
    Observable<ApiResponse<PageResult<CommentBean>>> listMyReplies(@Field("empty_post_void_filed") String pageIndex,
                                                          @Field("PageSize") int pageSize,
                                                          @Field("NextString") String keywords);

    /**
     * Has the same form keys, argument order and CommentBean reply type as listMyReplies and
     * differs only in path. A caller can therefore page both lists with the same arguments.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/ReplyMeList")
    Observable<ApiResponse<PageResult<CommentBean>>> listReplyMe(@Field("empty_post_void_filed") String pageIndex,
                                                        @Field("PageSize") int pageSize,
                                                        @Field("NextString") String keywords);


    /**
     * Sends only the MessageIds string and no status value, so the status the server applies is
     * fixed by this path alone. Any list of ids has to arrive packed into that one string, as with
     * the Ids key of deleteMessages.
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/SetMessageStatus")
    Observable<ApiResponse<Object>> setMessageStatus(@Field("MessageIds") String messageIds);

    /**
     * 删除消息
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/DeleMessage")
    Observable<ApiResponse<Object>> deleteMessages(@Field("Ids") String messageIds);

    /**
     * 获取巡更记录
     */
    @FormUrlEncoded
    @POST("/CheckIn/GetScheduleExecRecord")
    Observable<ApiResponse<ArrayList<ScheduleBean>>> getScheduleExecRecords(@Field("CompanyId") String companyId, @Field("Date") String date);

    /**
     * 获取巡更点申诉记录
     */
    @FormUrlEncoded
    @POST("/CheckIn/GetScheduleComplainRecord")
    Observable<ApiResponse<RecordBean>> getScheduleComplainRecord(@Field("ComplainId") String complainId);

    /**
     * 保存巡更点申诉
     */
    @FormUrlEncoded
    @POST("/CheckIn/SetScheduleComplainRecord")
    Observable<ApiResponse<Object>> setScheduleComplainRecord(@Field("CompanyId") String companyId, @Field("ComplainDesc") String complainDesc, @Field("ExecRecodeId") String execRecordId);

    /**
     * 获取签到记录
     */
    @FormUrlEncoded
    @POST("/CheckIn/GetCheckInItems")
    Observable<ApiResponse<AttendanceBean>> getCheckInItems(@Field("Date") String date, @Field("CompanyId") String companyId);

    /**
     * 提交考勤记录
     */
    @FormUrlEncoded
    @POST("/CheckIn/SetCheckInItems")
    Observable<ApiResponse<Object>> setCheckInItems(@Field("CompanyId") String companyId, @Field("LockId") String lockId);

    /**
     * 获取个人待办事项列表
     */
    @FormUrlEncoded
    @POST("VSMO/Event/DealEvent/GetDealEventList")
    Observable<ApiResponse<PagedListItem<Todo>>> getDealEventList(@Field("Page") int page, @Field("PageSize") int pageSize);

    /**
     * Confirms the message a service-tab link belongs to.
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/ConfirmMessage")
    Observable<ApiResponse<String>> confirmMessage(@Field("MessageId") String messageId);

    /**
     * Ignores the message a service-tab link belongs to.
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/IgnoreMessage")
    Observable<ApiResponse<String>> ignoreMessage(@Field("MessageId") String messageId);
}
