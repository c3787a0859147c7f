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

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * 用户标签
 */
public interface UserLabelService {
    /**
     * 获取用户标签
     */

    @d_2
    @l("/UserInfo/GetLabel")
    h<ApiResponse<UserLabelsBean>> getLabel(@b_2("empty_post_void_filed") String field);

    /**
     * 获取任务列表
     */

    @d_2
    @l("UserInfo/TaskList")
    h<ApiResponse<List<IntegralTaskBean>>> getTaskList(@b_2("empty_post_void_filed") String field);

    /**
     * 添加用户标签
     */

    @d_2
    @l("/UserInfo/AddLabel")
    h<ApiResponse<UserLabelBean>> addLabel(@b_2("LabelName") String userLabelId);

    /**
     * 选择用户标签
     */

    @d_2
    @l("/UserInfo/SetLabel")
    h<ApiResponse<UserInfoBean>> setLabel(@b_2("LabelIdList") String labelIdList);

    /**
     * This call has no real input. Like getLabel and getTaskList, it sends only the placeholder
     * field empty_post_void_filed.
     */
    @d_2
    @l("V3/ZhiMaWu/GetDefaultLabel")
    h<ApiResponse<List<GuideLabelBean>>> getDefaultLabels(@b_2("empty_post_void_filed") String fields);

    /**
     * The argument is sent as LabelId despite its name, so pass the label's id. This call sits
     * under /V3/User, while adding and setting labels use /UserInfo.
     */
    @d_2
    @l("/V3/User/DeleteLabel")
    h<ApiResponse<Object>> deleteLabel(@b_2("LabelId") String fields);

    /**
     * 获取用户积分记录
     *
     * @param scoreType 积分类型
     * @return 分页的积分记录
     */
    @d_2
    @l("/UserInfo/GetUserScoreItem")
    h<ApiResponse<PageResult<IntegralRecordBean>>> getUserScoreItems(@b_2("ScoreType") int scoreType, @b_2("NextString") String nextString);
}
