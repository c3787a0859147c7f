package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.visitor.bean.CreateVisitorBean;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.weather.bean.Weather;

import java.util.ArrayList;
import java.util.Map;

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * 社区相关接口：访客邀请、天气、报修、托管
 */
public interface CommunityService {
    /**
     * 分享房屋密码，依赖于VillageId等房屋信息
     */
    @d_2
    @l("/VisitorInvite/PasswordShare")
    h<ApiResponse<Map<String, String>>> getPasswordShare(@b_2("VillageId") String villageId,
                                                         @b_2("BuildingId") String buildingId,
                                                         @b_2("FloorId") String floorId,
                                                         @b_2("HouseId") String houseId,
                                                         @b_2("CountryCode") String CountryCode,
                                                         @b_2("UserTo") String UserTo,
                                                         @b_2("UserToName") String UserToName,
                                                         @b_2("IdentityCard") String identityCard);

    /**
     * 访客邀请相关
     */

    @d_2
    @l("/VisitorInvite/VisitorHistory")
    h<ApiResponse<PageResult<CredentialBean>>> getVisitorHistory(@b_2("NextString") String nextString);

    /**
     * Returns the same page type as getVisitorHistory. Pass the NextString from the previous page
     * to continue.
     */
    @d_2
    @l("/VisitorInvite/InviteHistory")
    h<ApiResponse<PageResult<CredentialBean>>> getInviteHistory(@b_2("NextString") String nextString);

    /**
     * Besides ShareId, this sends an editor field filled from the item argument.
     */
    @d_2
    @l("/VisitorInvite/DeleteHistory")
    h<ApiResponse<Object>> deleteVisitorHistory(@b_2("ShareId") String shareId, @b_2("editor") String item);

    /**
     * Cancels by ShareId, the same id that deleteVisitorHistory, getInviteInfo and viewInvite
     * take.
     */
    @d_2
    @l("/VisitorInvite/CancelInvite")
    h<ApiResponse<Object>> cancelInvite(@b_2("ShareId") String shareId);

    /**
     * Fourteen fields, twelve of them Strings, so two neighbouring String arguments passed in the
     * wrong order still compile and go out under each other's keys. StartTime and EndTime are both
     * long and can be swapped the same way. createVisitorInviteWithPreview uses the same path and
     * only adds IsPreview.
     */
    @d_2
    @l("/VisitorInvite/Invite")
    h<ApiResponse<CredentialBean>> createVisitorInvite(@b_2("UserFromMobile") String UserFromMobile,
                                                       @b_2("VisitorPhone") String VisitorPhone,
                                                       @b_2("VisitorName") String VisitorName,
                                                       @b_2("StartTime") long StartTime,
                                                       @b_2("EndTime") long EndTime,
                                                       @b_2("VisitorType") String VisitorType,
                                                       @b_2("InviteType") String InviteType,
                                                       @b_2("VillageId") String VillageId,
                                                       @b_2("BuildingId") String BuildingId,
                                                       @b_2("FloorId") String FloorId,
                                                       @b_2("HouseId") String HouseId,
                                                       @b_2("HouseType") String HouseType,
                                                       @b_2("AuthType") String AuthType,
                                                       @b_2("Times") String Times);

    /**
     * The whole credential string goes out as one field, and the untyped result leaves only the
     * wrapper's status to check.
     */
    @d_2
    @l("/VisitorInvite/VisitorVerify")
    h<ApiResponse<Object>> verifyVisitor(@b_2("Credential") String credential);

    /**
     * 获取邀请详情
     */
    @d_2
    @l("/VisitorInvite/InviteInfo")
    h<ApiResponse<CredentialBean>> getInviteInfo(@b_2("ShareId") String shareId);

    /**
     * 对邀请查看，标记邀请是已经查看状态
     *
     * @param shareId ShareId
     * @return ok
     */
    @d_2
    @l("/VisitorInvite/View")
    h<ApiResponse<Object>> viewInvite(@b_2("ShareId") String shareId);

    /**
     * 创建邀请（带预览参数）
     */
    @d_2
    @l("/VisitorInvite/Invite")
    h<ApiResponse<CredentialBean>> createVisitorInviteWithPreview(@b_2("UserFromMobile") String UserFromMobile,
                                                                  @b_2("VisitorPhone") String VisitorPhone,
                                                                  @b_2("VisitorName") String VisitorName,
                                                                  @b_2("StartTime") long StartTime,
                                                                  @b_2("EndTime") long EndTime,
                                                                  @b_2("VisitorType") String VisitorType,
                                                                  @b_2("InviteType") String InviteType,
                                                                  @b_2("VillageId") String VillageId,
                                                                  @b_2("BuildingId") String BuildingId,
                                                                  @b_2("FloorId") String FloorId,
                                                                  @b_2("HouseId") String HouseId,
                                                                  @b_2("HouseType") String HouseType,
                                                                  @b_2("IsPreview") String IsPreview,
                                                                  @b_2("AuthType") String AuthType,
                                                                  @b_2("Times") String Times);


    /**
     * 获取创建访客邀请所需的用户信息
     */
    @d_2
    @l("/VisitorInvite/GetUserInfo")
    h<ApiResponse<CreateVisitorBean>> getVisitorUserInfo(@b_2("empty_post_void_filed") int empty_post_void);

    /**
     * 天气
     */
    @d_2
    @l("/Life/Weather")
    h<ApiResponse<Weather>> getWeather(@b_2("CityName") String CityName, @b_2("Location") String Location);


    /**
     * 报修：删除、取消、创建报修，创建回复
     */
    @d_2
    @l("/LifeMend/Delete")
    h<ApiResponse<Object>> deleteLifeMend(@b_2("Id") String id);

    /**
     * Takes the same Id as deleteLifeMend, so the two calls differ only by path.
     */
    @d_2
    @l("/LifeMend/Cancel")
    h<ApiResponse<Object>> cancelLifeMend(@b_2("Id") String id);

    /**
     * Unlike the other repair calls, this one sits under /Migrate/LifeMend. Pictures is a single
     * String field, so any set of pictures has to be packed into that one string before the call.
     */
    @d_2
    @l("/Migrate/LifeMend/Create")
    h<ApiResponse<Object>> createLifeMend(@b_2("Phone") String Phone,
                                          @b_2("Name") String Name,
                                          @b_2("VillageName") String VillageName,
                                          @b_2("VillageId") String VillageId,
                                          @b_2("HouseName") String HouseName,
                                          @b_2("HouseId") String HouseId,
                                          @b_2("MendType") int MendType,
                                          @b_2("Describe") String Describe,
                                          @b_2("Pictures") String Pictures);

    /**
     * MendId ties the reply to a repair. The replying user's name, id and photo are all supplied
     * by the caller.
     */
    @d_2
    @l("/LifeMend/CreateReply")
    h<ApiResponse<Object>> createLifeMendReply(@b_2("MendId") String MendId,
                                               @b_2("ReplyUserName") String ReplyUserName,
                                               @b_2("ReplyUserId") String ReplyUserId,
                                               @b_2("PhotoUrl") String PhotoUrl,
                                               @b_2("Content") String Content);

    /**
     * 托管相关接口：
     * 1.获取托管列表
     * 2.邀请
     * 3.删除
     * 4.校验邀请
     * 5.保存托管信息
     */
    @d_2
    @l("/V3/Custodian/List")
    h<ApiResponse<ArrayList<CareListBean>>> getCustodianList(@b_2("empty_post_void_filed") int fields);

    /**
     * The custodian is identified by phone number alone, the same key that Del, CheckInvite and
     * Save use.
     */
    @d_2
    @l("/V3/Custodian/Invite")
    h<ApiResponse<Object>> inviteCustodian(@b_2("Phone") String phone);

    /**
     * Removes by phone number, just as inviteCustodian adds by it.
     */
    @d_2
    @l("/V3/Custodian/Del")
    h<ApiResponse<Object>> deleteCustodian(@b_2("Phone") String phone);

    /**
     * Checks an invite using the phone it was sent to plus the Code. The result is untyped, so
     * only the wrapper's status counts.
     */
    @d_2
    @l("/V3/Custodian/CheckInvite")
    h<ApiResponse<Object>> checkCustodianInvite(@b_2("Phone") String phone, @b_2("Code") String code);

    /**
     * StartTime and EndTime are Strings here, while visitor invites send them as long, so the
     * caller must format them first.
     */
    @d_2
    @l("/V3/Custodian/Save")
    h<ApiResponse<Object>> saveCustodian(@b_2("Phone") String phone, @b_2("Tag") String Tag, @b_2("Nickname") String Nickname, @b_2("Status") int Status, @b_2("StartTime") String StartTime, @b_2("EndTime") String EndTime);

}
