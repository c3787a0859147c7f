/*
 * Declares the Retrofit form-POST endpoints for visitor invitations, house password sharing,
 * weather, repair requests and custodians. Each method turns its arguments into form fields named
 * by @Field and returns an RxJava Observable of the server's ApiResponse, typed to the payload
 * that call expects. The invitation history calls page through results by sending a NextString
 * value and get back a PageResult of CredentialBean. Single invitations are addressed by ShareId,
 * repairs by Id, and custodians by Phone. The interface holds no state, and calls that need no
 * real input still send one dummy int field, because Retrofit requires at least one @Field on a
 * form-encoded method.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.weather.bean.Weather;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 社区相关接口：访客邀请、天气、报修、托管
 */
public interface CommunityService {
    /**
     * 分享房屋密码，依赖于VillageId等房屋信息
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/PasswordShare")
    Observable<ApiResponse<Map<String, String>>> getPasswordShare(@Field("VillageId") String villageId,
                                                         @Field("BuildingId") String buildingId,
                                                         @Field("FloorId") String floorId,
                                                         @Field("HouseId") String houseId,
                                                         @Field("CountryCode") String CountryCode,
                                                         @Field("UserTo") String UserTo,
                                                         @Field("UserToName") String UserToName,
                                                         @Field("IdentityCard") String identityCard);

    /**
     * 访客邀请相关
     */

    @FormUrlEncoded
    @POST("/VisitorInvite/VisitorHistory")
    Observable<ApiResponse<PageResult<CredentialBean>>> getVisitorHistory(@Field("NextString") String nextString);

    /**
     * Works like getVisitorHistory, with the same NextString paging and the same PageResult of
     * CredentialBean, but reads from the invite history path, so the two lists differ only by
     * server endpoint.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/InviteHistory")
    Observable<ApiResponse<PageResult<CredentialBean>>> getInviteHistory(@Field("NextString") String nextString);

    /**
     * Besides ShareId, the second argument is sent under the form key "editor", whatever the Java
     * parameter is called; the reply has no typed payload.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/DeleteHistory")
    Observable<ApiResponse<Object>> deleteVisitorHistory(@Field("ShareId") String shareId, @Field("editor") String item);

    /**
     * Identifies the invitation only by ShareId; success or failure comes back through the
     * ApiResponse wrapper, since the payload type is Object.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/CancelInvite")
    Observable<ApiResponse<Object>> cancelInvite(@Field("ShareId") String shareId);

    /**
     * StartTime and EndTime go out as long numbers, and every other field is a String, including
     * Times. createVisitorInviteWithPreview posts to the same path but inserts IsPreview between
     * HouseType and AuthType. Because of that, a positional call written for one method does not
     * line up with the other's parameters.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/Invite")
    Observable<ApiResponse<CredentialBean>> createVisitorInvite(@Field("UserFromMobile") String UserFromMobile,
                                                       @Field("VisitorPhone") String VisitorPhone,
                                                       @Field("VisitorName") String VisitorName,
                                                       @Field("StartTime") long StartTime,
                                                       @Field("EndTime") long EndTime,
                                                       @Field("VisitorType") String VisitorType,
                                                       @Field("InviteType") String InviteType,
                                                       @Field("VillageId") String VillageId,
                                                       @Field("BuildingId") String BuildingId,
                                                       @Field("FloorId") String FloorId,
                                                       @Field("HouseId") String HouseId,
                                                       @Field("HouseType") String HouseType,
                                                       @Field("AuthType") String AuthType,
                                                       @Field("Times") String Times);

    /**
     * Posts a single Credential string, and the result carries no typed data, so the caller learns
     * only whether verification passed from the ApiResponse.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/VisitorVerify")
    Observable<ApiResponse<Object>> verifyVisitor(@Field("Credential") String credential);

    /**
     * 获取邀请详情
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/InviteInfo")
    Observable<ApiResponse<CredentialBean>> getInviteInfo(@Field("ShareId") String shareId);

    /**
     * 对邀请查看，标记邀请是已经查看状态
     *
     * @param shareId ShareId
     * @return ok
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/View")
    Observable<ApiResponse<Object>> viewInvite(@Field("ShareId") String shareId);

    /**
     * 创建邀请（带预览参数）
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/Invite")
    Observable<ApiResponse<CredentialBean>> createVisitorInviteWithPreview(@Field("UserFromMobile") String UserFromMobile,
                                                                  @Field("VisitorPhone") String VisitorPhone,
                                                                  @Field("VisitorName") String VisitorName,
                                                                  @Field("StartTime") long StartTime,
                                                                  @Field("EndTime") long EndTime,
                                                                  @Field("VisitorType") String VisitorType,
                                                                  @Field("InviteType") String InviteType,
                                                                  @Field("VillageId") String VillageId,
                                                                  @Field("BuildingId") String BuildingId,
                                                                  @Field("FloorId") String FloorId,
                                                                  @Field("HouseId") String HouseId,
                                                                  @Field("HouseType") String HouseType,
                                                                  @Field("IsPreview") String IsPreview,
                                                                  @Field("AuthType") String AuthType,
                                                                  @Field("Times") String Times);


    /**
     * 获取创建访客邀请所需的用户信息
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/GetUserInfo")
    Observable<ApiResponse<CreateVisitorBean>> getVisitorUserInfo(@Field("empty_post_void_filed") int empty_post_void);

    /**
     * 天气
     */
    @FormUrlEncoded
    @POST("/Life/Weather")
    Observable<ApiResponse<Weather>> getWeather(@Field("CityName") String CityName, @Field("Location") String Location);


    /**
     * 报修：删除、取消、创建报修，创建回复
     */
    @FormUrlEncoded
    @POST("/LifeMend/Delete")
    Observable<ApiResponse<Object>> deleteLifeMend(@Field("Id") String id);

    /**
     * Takes the same Id field as deleteLifeMend but posts to the Cancel path, so only the endpoint
     * decides whether a repair is cancelled or deleted.
     */
    @FormUrlEncoded
    @POST("/LifeMend/Cancel")
    Observable<ApiResponse<Object>> cancelLifeMend(@Field("Id") String id);

    /**
     * Posts under the /Migrate prefix, unlike the other repair calls. MendType is an int while
     * everything else is a String, including Pictures. Any number of pictures therefore has to be
     * packed into that one string by the caller.
     */
    @FormUrlEncoded
    @POST("/Migrate/LifeMend/Create")
    Observable<ApiResponse<Object>> createLifeMend(@Field("Phone") String Phone,
                                          @Field("Name") String Name,
                                          @Field("VillageName") String VillageName,
                                          @Field("VillageId") String VillageId,
                                          @Field("HouseName") String HouseName,
                                          @Field("HouseId") String HouseId,
                                          @Field("MendType") int MendType,
                                          @Field("Describe") String Describe,
                                          @Field("Pictures") String Pictures);

    /**
     * MendId ties the reply to an existing repair, and the replying user's name, id and photo URL
     * are sent with every reply rather than looked up by the server from the session.
     */
    @FormUrlEncoded
    @POST("/LifeMend/CreateReply")
    Observable<ApiResponse<Object>> createLifeMendReply(@Field("MendId") String MendId,
                                               @Field("ReplyUserName") String ReplyUserName,
                                               @Field("ReplyUserId") String ReplyUserId,
                                               @Field("PhotoUrl") String PhotoUrl,
                                               @Field("Content") String Content);

    /**
     * 托管相关接口：
     * 1.获取托管列表
     * 2.邀请
     * 3.删除
     * 4.校验邀请
     * 5.保存托管信息
     */
    @FormUrlEncoded
    @POST("/V3/Custodian/List")
    Observable<ApiResponse<ArrayList<CareListBean>>> getCustodianList(@Field("empty_post_void_filed") int fields);

    /**
     * Custodians are keyed by Phone across invite, delete, check and save, so the same phone
     * string has to be used through the whole flow.
     */
    @FormUrlEncoded
    @POST("/V3/Custodian/Invite")
    Observable<ApiResponse<Object>> inviteCustodian(@Field("Phone") String phone);

    /**
     * Deletes by Phone alone, matching the key used by inviteCustodian.
     */
    @FormUrlEncoded
    @POST("/V3/Custodian/Del")
    Observable<ApiResponse<Object>> deleteCustodian(@Field("Phone") String phone);

    /**
     * Sends the phone together with a Code string; the server accepts or rejects the pair and
     * returns no typed data.
     */
    @FormUrlEncoded
    @POST("/V3/Custodian/CheckInvite")
    Observable<ApiResponse<Object>> checkCustodianInvite(@Field("Phone") String phone, @Field("Code") String code);

    /**
     * Unlike the visitor invite times, StartTime and EndTime here are Strings, so the caller
     * chooses their text format. Status is an int.
     */
    @FormUrlEncoded
    @POST("/V3/Custodian/Save")
    Observable<ApiResponse<Object>> saveCustodian(@Field("Phone") String phone, @Field("Tag") String Tag, @Field("Nickname") String Nickname, @Field("Status") int Status, @Field("StartTime") String StartTime, @Field("EndTime") String EndTime);

}
