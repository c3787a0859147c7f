/*
 * Declares Retrofit form-POST endpoints for lock leave-messages, unlock records, read status,
 * recommended recipients and chat user profiles, each returning an Observable of ApiResponse. The
 * list calls page with NextString, and getUnlockMessageList also sends NewerString. getReadStatus
 * answers with a map from Long message ids to Integer status, yet it sends its ids in one
 * MessageId string, as markAsRead does. Lock-related calls identify the lock by LockCode plus an
 * int LockType.
 */
package com.dorsario.lock.network.service;

import com.hyphenate.easeui.domain.ConversationUserInfo;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.bean.MessageListBean;
import com.dorsario.lock.message.bean.RecentUserBean;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 消息相关的接口
 */
public interface MessageService {
    /**
     * 获取最近聊过天的用户
     */
    @FormUrlEncoded
    @POST("/LeaveMessage/GetUserList")
    Observable<ApiResponse<PageResult<NamedItem<RecentUserBean>>>> getUserList(@Field("LockCode") String lockCode, @Field("MacAddress") String macAddress,
                                                                      @Field("LockType") int lockType, @Field("NextString") String nextString);

    /**
     * 获取消息的已读状态
     */
    @FormUrlEncoded
    @POST("/LeaveMessage/GetReadStatus")
    Observable<ApiResponse<HashMap<Long,Integer>>> getReadStatus(@Field("MessageId") String codes);

    /**
     * 标记已读
     */
    @FormUrlEncoded
    @POST("/LeaveMessage/MarkAsRead")
    Observable<ApiResponse<Object>> markAsRead(@Field("MessageId") String codes);


    /**
     * 获取开门记录
     */
    @FormUrlEncoded
    @POST("/UnlockMessage/GetList")
    Observable<ApiResponse<MessageListBean>> getUnlockMessageList(@Field("NewerString") String newerString,
                                                         @Field("NextString") String nextString);

    /**
     * Sends three string fields, S1, S2 and S3, exactly as passed, and returns no typed payload.
     */
    @FormUrlEncoded
    @POST("/UnlockMessage/SetRead")
    Observable<ApiResponse<Object>> setUnlockMessageRead(@Field("S1") String s1, @Field("S2") String s2, @Field("S3") String s3);

    /**
     * The recipient can be named both by ToUserId and by ToPhone with ToCountryCode. LockType,
     * MessageType and ExpireType are ints, FileKey and Metadata are plain strings, and the created
     * message comes back as an InboxMsgBean.
     */
    @FormUrlEncoded
    @POST("/LeaveMessage/CreateMessage")
    Observable<ApiResponse<InboxMsgBean>> createMessage(@Field("LockCode") String lockCode, @Field("LockType") int lockType,
                                               @Field("ToUserId") String toUserId, @Field("ToPhone") String toPhone,
                                               @Field("ToCountryCode") String toCountryCode, @Field("Text") String text,
                                               @Field("MessageType") int messageType, @Field("FileKey") String fileKey,
                                               @Field("Metadata") String metadata, @Field("ExpireType") int expireType);

    /**
     * Pages with both NextString and an explicit PageSize. Each entry is decoded straight into
     * DBUser, the same type used by the local database layer.
     */
    @FormUrlEncoded
    @POST("/LeaveMessage/RecommendUserList")
    Observable<ApiResponse<PageResult<DBUser>>> getRecommendUsers(@Field("LockCode") String lockCode,
                                                         @Field("LockType") int lockType,
                                                         @Field("NextString") String nextString,
                                                         @Field("PageSize") int pageSize);

    //获取聊天页面的用户信息
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MessageUserInfo")
    Observable<ApiResponse<ConversationUserInfo>> getMessageUserInfo(@Field("MessageuserId") String MessageuserId);
}
