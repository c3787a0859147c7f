/*
 * Declares the visitor and project HTTP calls as a Retrofit interface. Retrofit builds the
 * implementation. Each method sends one form-encoded POST when its Observable is subscribed, to
 * the path in its annotation, with each argument as a named form field. Every reply is parsed into
 * an ApiResponse that wraps the typed payload, such as a list of LocationBean, one
 * VistorDetailInfo or a PagedListItem page. The methods share no state and need no call order.
 * Form keys go out exactly as written in each @Field, so "Id" in getProjectList and "id" in
 * getVisitInfo are different keys.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VisitorOARes;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.service.visitor.bean.VistorDetailInfo;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.lock.util2.PagedListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface VisitorApi {

  /**
   * 获取项目列表
   */
  @FormUrlEncoded
  @POST("/VSMO/Space/Space/GetProjectList")
  Observable<ApiResponse<List<LocationBean>>> getProjectList(@Field("Id") String id);

  /**
   * 获取空间授权列表
   */
  @FormUrlEncoded
  @POST("/VSMO/UserPassSpace/StaffAuth/GetSpaceLocationList")
  Observable<ApiResponse<List<LocationBean>>> getSpaceLocations(@Field("ProjectId") String projectId);

  /**
   * 获取访客信息
   */
  @FormUrlEncoded
  @POST("/VSMO/Visit/My/VisitInfo")
  Observable<ApiResponse<VistorDetailInfo>> getVisitInfo(@Field("id") String id);

  /**
   * 获取访客列表
   */
  @FormUrlEncoded
  @POST("/VSMO/Visit/My/VisitList")
  Observable<ApiResponse<PagedListItem<VistorItem>>> getVisitList(@Field("Day") String day,
                                                                  @Field("PageIndex") int index,
                                                                  @Field("PageSize") int size);

  /**
   * 获取访问日期列表
   */
  @FormUrlEncoded
  @POST("/VSMO/Visit/My/VisitDayList")
  Observable<ApiResponse<Map>> getVisitDayList(@Field("id") String id);


  /**
   * 获取配置表
   */
  @FormUrlEncoded
  @POST("/VSMO/Common/Config/GetConfigPair")
  Observable<ApiResponse<DictBean>> getConfigPair(@Field("test") String test);

  /**
   * 获取项目列表
   */
  @FormUrlEncoded
  @POST("/V3/Auth/Projects")
  Observable<ApiResponse<ArrayList<ProjectBean>>> getAuthProjects(@Field("VillageId") String VillageId,@Field("IsSmartOffice") int IsSmartOffice);

  /**
   * 邀请访客
   */
  @FormUrlEncoded
  @POST("/VSMO/Visit/Ingress/Invite")
  Observable<ApiResponse<VisitorOARes>> inviteVisitor(@Field("Name") String name,
                                               @Field("Photo") String photo,
                                               @Field("IDCardNo") String idNo,
                                               @Field("IDCardImg1") String idImg1,
                                               @Field("IDCardImg2") String idImg2,
                                               @Field("VisitType") String visitType,
                                               @Field("VisitorType") String visitorType,
                                               @Field("ProjectId") String projectId,
                                               @Field("PassAreaIds") String PassAreaIds,
                                               @Field("Phone") String phone,
                                               @Field("Company") String company,
                                               @Field("StartTime") String startTime,
                                               @Field("EndTime") String endTime,
                                               @Field("FollowerArr") String followerListStr);

  /**
   * 拒绝邀请
   */
  @FormUrlEncoded
  @POST("/VSMO/Visit/Ingress/SetInvitationReject")
  Observable<ApiResponse<DictBean>> rejectInvitation(@Field("Id") String id,
                                                     @Field("Remark") String remark);


  /**
   * 根据手机号获取小区列表
   */
  @FormUrlEncoded
  @POST("/V3/ManageBill/getBillVillage")
  Observable<ApiResponse<ArrayList<ProjectBean>>> getBillVillages(@Field("ContactPhoneNum") String ContactPhoneNum);

  /**
   * 获取小区id列表
   */
  @FormUrlEncoded
  @POST("/V3/VillageInfo/getJinRongjieVillageIds")
  Observable<ApiResponse<ArrayList<String>>> getVillageIds(@Field("empty_post_void_filed") String emptyPostVoidField);

}
