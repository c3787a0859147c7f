/*
 * Declares Retrofit form-POST endpoints for user labels, integral tasks and score records, each
 * returning an RxJava Observable of the server's ApiResponse. Calls with no real input send a
 * dummy empty_post_void_filed String, because form encoding needs at least one @Field. Label
 * changes send names or id lists as a single String. Score records page with NextString and filter
 * by an int ScoreType.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.integral.bean.IntegralRecordBean;
import com.dorsario.lock.user.integral.bean.IntegralTaskBean;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelsBean;
import com.dorsario.lock.user.userinfo.bean.GuideLabelBean;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 用户标签
 */
public interface UserLabelService {
    /**
     * 获取用户标签
     */

    @FormUrlEncoded
    @POST("/UserInfo/GetLabel")
    Observable<ApiResponse<UserLabelsBean>> getLabel(@Field("empty_post_void_filed") String field);

    /**
     * 获取任务列表
     */

    @FormUrlEncoded
    @POST("UserInfo/TaskList")
    Observable<ApiResponse<List<IntegralTaskBean>>> getTaskList(@Field("empty_post_void_filed") String field);

    /**
     * 添加用户标签
     */

    @FormUrlEncoded
    @POST("/UserInfo/AddLabel")
    Observable<ApiResponse<UserLabelBean>> addLabel(@Field("LabelName") String userLabelId);

    /**
     * 选择用户标签
     */

    @FormUrlEncoded
    @POST("/UserInfo/SetLabel")
    Observable<ApiResponse<UserInfoBean>> setLabel(@Field("LabelIdList") String labelIdList);

    /**
     * Sends only the dummy field and receives a List of GuideLabelBean from the ZhiMaWu path.
     */
    @FormUrlEncoded
    @POST("V3/ZhiMaWu/GetDefaultLabel")
    Observable<ApiResponse<List<GuideLabelBean>>> getDefaultLabels(@Field("empty_post_void_filed") String fields);

    /**
     * The parameter named fields carries the label id and is sent as LabelId; the reply has no
     * typed payload.
     */
    @FormUrlEncoded
    @POST("/V3/User/DeleteLabel")
    Observable<ApiResponse<Object>> deleteLabel(@Field("LabelId") String fields);

    /**
     * 获取用户积分记录
     *
     * @param scoreType 积分类型
     * @return 分页的积分记录
     */
    @FormUrlEncoded
    @POST("/UserInfo/GetUserScoreItem")
    Observable<ApiResponse<PageResult<IntegralRecordBean>>> getUserScoreItems(@Field("ScoreType") int scoreType, @Field("NextString") String nextString);
}
