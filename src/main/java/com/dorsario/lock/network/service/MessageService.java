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

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * 消息相关的接口
 */
public interface MessageService {
    /**
     * 获取最近聊过天的用户
     */
    @d_2
    @l("/LeaveMessage/GetUserList")
    h<ApiResponse<PageResult<NamedItem<RecentUserBean>>>> getUserList(@b_2("LockCode") String lockCode, @b_2("MacAddress") String macAddress,
                                                                      @b_2("LockType") int lockType, @b_2("NextString") String nextString);

    /**
     * 获取消息的已读状态
     */
    @d_2
    @l("/LeaveMessage/GetReadStatus")
    h<ApiResponse<HashMap<Long,Integer>>> getReadStatus(@b_2("MessageId") String codes);

    /**
     * 标记已读
     */
    @d_2
    @l("/LeaveMessage/MarkAsRead")
    h<ApiResponse<Object>> markAsRead(@b_2("MessageId") String codes);


    /**
     * 获取开门记录
     */
    @d_2
    @l("/UnlockMessage/GetList")
    h<ApiResponse<MessageListBean>> getUnlockMessageList(@b_2("NewerString") String newerString,
                                                         @b_2("NextString") String nextString);

    /**
     * The three values go out as the fields S1, S2 and S3 exactly as given. The result is untyped,
     * so only the wrapper's status can be used.
     */
    @d_2
    @l("/UnlockMessage/SetRead")
    h<ApiResponse<Object>> setUnlockMessageRead(@b_2("S1") String s1, @b_2("S2") String s2, @b_2("S3") String s3);

    /**
     * LockType, MessageType and ExpireType are ints and are always sent. The String arguments sit
     * side by side in the fixed order of their keys, so swapping two still compiles and sends each
     * value under the other's key.
     */
    @d_2
    @l("/LeaveMessage/CreateMessage")
    h<ApiResponse<InboxMsgBean>> createMessage(@b_2("LockCode") String lockCode, @b_2("LockType") int lockType,
                                               @b_2("ToUserId") String toUserId, @b_2("ToPhone") String toPhone,
                                               @b_2("ToCountryCode") String toCountryCode, @b_2("Text") String text,
                                               @b_2("MessageType") int messageType, @b_2("FileKey") String fileKey,
                                               @b_2("Metadata") String metadata, @b_2("ExpireType") int expireType);

    /**
     * Each page is parsed straight into DBUser, so renaming DBUser fields changes what is read
     * from this response.
     */
    @d_2
    @l("/LeaveMessage/RecommendUserList")
    h<ApiResponse<PageResult<DBUser>>> getRecommendUsers(@b_2("LockCode") String lockCode,
                                                         @b_2("LockType") int lockType,
                                                         @b_2("NextString") String nextString,
                                                         @b_2("PageSize") int pageSize);

    //获取聊天页面的用户信息
    @d_2
    @l("/V3/ZhiMaWu/MessageUserInfo")
    h<ApiResponse<ConversationUserInfo>> getMessageUserInfo(@b_2("MessageuserId") String MessageuserId);
}
