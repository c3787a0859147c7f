/*
 * Declares the backend calls the lock app makes for remote door opening, key codes and key sync,
 * granting and revoking authorizations, family and visitor invitations, village and house
 * applications, and device settings. Every method is a Retrofit 1 form-encoded POST: the @Field
 * strings become the names in the request body, and the result comes back as an rx.Observable of
 * ApiResponse typed to the expected payload. The methods share no state and need no call order.
 * Paged lists either take a PageIndex/PageSize pair and return DataListBean, or take a NextString
 * cursor and return LikesPage or PageResult. Endpoints with no real input post a placeholder field
 * instead.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.LikesPage;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.key.bean.ApplyBean;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.key.bean.FFSharePersonalKeyBean;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.key.bean.KeyInvitedEmployFamilyBean;
import com.dorsario.lock.key.bean.KeyInvitedVisitorBean;
import com.dorsario.lock.key.bean.KeyReceivingLogBean;
import com.dorsario.lock.key.bean.LikeBean;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.key.bean.ShareRecordPublicAsFamilyBean;
import com.dorsario.lock.key.bean.ShareRecordPublicAsVisitorBean;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.user.bean.IntegralBean;
import com.dorsario.lock.user.bean.SettingDeviceBean;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LockApiService {

    /**
     * 远程开
     * 两个 empty_post_void_filed 字段为占位字段
     * */
    @FormUrlEncoded
    @POST("V3/RemoteOpenDoor/Open")
    rx.Observable<ApiResponse<String>> openRemotely(@Field("MacAddress") String MacAddress,
                                          @Field("empty_post_void_filed") String emptyFirst,
                                          @Field("empty_post_void_filed") String emptySecond,
                                          @Field("OpenWord")String OpenWord);

    /**
     * 按房间获取家庭钥匙列表
     **/
    @FormUrlEncoded
    @POST("/V3/User/KeyFamily")
    rx.Observable<ApiResponse<List<KeyFamilyBean>>> listKeyFamilies(@Field("HouseId") String HouseId);

    /**
     * 按钥匙码获取个人家庭钥匙列表
     **/
    @FormUrlEncoded
    @POST("/V3/User/PersonKeyFamily")
    rx.Observable<ApiResponse<List<KeyFamilyBean>>> listPersonKeyFamilies(@Field("LockCode") String LockCode);

    /**
     * 获取密钥
     * */
    @FormUrlEncoded
    @POST("/V3/User/PersonCode")
    rx.Observable<ApiResponse<String>> getPersonalCode(@Field("LockType") String LockType,
                                              @Field("Alias") String alias,
                                              @Field("Mac") String Mac,
                                              @Field("keySecret") String keySecret,
                                              @Field("LockCode") String LockCode);

    @FormUrlEncoded
    @POST("/V3/User/PrivateLog")
    rx.Observable<ApiResponse<List<LockAuth>>> getPrivateLog(@Field("empty_post_void_filed") String empty);

    /**
     * Lists the invitation records for one village, decoding each item as
     * ShareRecordPublicAsFamilyBean. listPasswordHistory below posts the same single VillageId
     * field but decodes ShareRecordPublicAsVisitorBean. The two histories therefore produce
     * different element types even though their requests look alike.
     */
    @FormUrlEncoded
    @POST("/V3/User/InviteHistory")
    rx.Observable<ApiResponse<List<ShareRecordPublicAsFamilyBean>>> listInviteHistory(@Field("VillageId") String VillageId);


    /**
     * Same request shape as listInviteHistory; only the path and the element type differ. A caller
     * that switches from one history to the other must also switch the bean type it reads from the
     * list.
     */
    @FormUrlEncoded
    @POST("/V3/User/PasswordHistory")
    rx.Observable<ApiResponse<List<ShareRecordPublicAsVisitorBean>>> listPasswordHistory(@Field("VillageId") String VillageId);

    /**
     * NoDisturb is an int, and Retrofit writes it in its string form, so passing 1 posts
     * NoDisturb=1. Mac is sent beside it as a plain string, under the same field name
     * getPersonalCode uses. The response is typed String.
     */
    @FormUrlEncoded
    @POST("/V3/UserSetting/SetUpdate")
    rx.Observable<ApiResponse<String>> updateSetting(@Field("NoDisturb") int NoDisturb,
                                            @Field("Mac") String Mac);

    /**
     * 更新本地密钥到服务器
     * */
    @FormUrlEncoded
    @POST("/V3/User/UploadLocalKeys")
    rx.Observable<ApiResponse<Object>> uploadLocalKeys(@Field("Keys") String zipKey);


    /**
     * 下载服务器密钥更新到本地
     * */
    @FormUrlEncoded
    @POST("/V3/User/DownloadLocalKeys")
    rx.Observable<ApiResponse<String>> downloadLocalKeys(@Field("empty_post_void_filed") String empty);

    /**
     * 根据 Token 获取个人钥匙
     * */
    @FormUrlEncoded
    @POST("/V3/User/PersonGet")
    rx.Observable<ApiResponse<FFSharePersonalKeyBean>> getPersonalKey(@Field("Token") String Token);

    /**
     * 校验人脸分享 Token
     * */
    @FormUrlEncoded
    @POST("/V3/User/CheckFaceShareToken")
    rx.Observable<ApiResponse<String>> checkFaceShareToken(@Field("Token") String Token);

    /**
     * 授权钥匙
     * */
    @FormUrlEncoded
    @POST("/V2/Auth/Do")
    rx.Observable<ApiResponse<String>> createAuth(@Field("lockcode") String lockcode,
                                         @Field("userfrom") String userfrom,
                                         @Field("userfrommobile") String userfrommobile,
                                         @Field("usertos") String usertos,
                                         @Field("alias") String alias,
                                         @Field("countrycode") String countrycode,
                                         @Field("starttime") long starttime,
                                         @Field("endtime") long endtime,
                                         @Field("cipher") String cipher,
                                         @Field("type") String type,
                                         @Field("IdentityCard") String IdentityCard);

    /**
     * 取消授权
     * */
    @FormUrlEncoded
    @POST("/V2/Auth/Undo")
    rx.Observable<ApiResponse<String>> undoAuth(@Field("Id") String id, @Field("UserFrom") String userFrom);

    /**
     * 删除授权（授权方）
     * */
    @FormUrlEncoded
    @POST("/V2/Auth/SourceDelete")
    rx.Observable<ApiResponse<String>> deleteAuthSource(@Field("Id") String id, @Field("UserFrom") String userFrom);

    /**
     * 取消授权（被授权方）
     * */
    @FormUrlEncoded
    @POST("/V2/Auth/TargetUndo")
    rx.Observable<ApiResponse<String>> undoAuthTarget(@Field("id") String id, @Field("userfrom") String UserFrom);

    /**
     * Posts lowercase id and userfrom, the same casing as undoAuthTarget, whereas undoAuth and
     * deleteAuthSource post Id and UserFrom. Keep each string exactly as it stands, because the
     * request body carries the names literally.
     */
    @FormUrlEncoded
    @POST("/V2/Auth/Open")
    rx.Observable<ApiResponse<String>> openAuth(@Field("id") String id, @Field("userfrom") String userFrom);

    @FormUrlEncoded
    @POST("/V2/Auth/PrivateList")
    rx.Observable<ApiResponse<List<LockAuth>>> listPrivateAuths(@Field("empty_post_void_filed") String empty);

    /**
     * Shows a hidden house key again in the key list.
     */
    @FormUrlEncoded
    @POST("/V3/Auth/Show")
    rx.Observable<ApiResponse<Object>> showKey(@Field("Id") String id);

    /**
     * Hides a house key from the key list.
     */
    @FormUrlEncoded
    @POST("/V3/Auth/Hide")
    rx.Observable<ApiResponse<Object>> hideKey(@Field("Id") String id);

    /**
     * Asks whether the key may still open the door for this phone; errorCode -3 and -8 mean
     * the key has expired.
     */
    @FormUrlEncoded
    @POST("/V3/Auth/Verify")
    rx.Observable<ApiResponse<java.util.Map<String, Object>>> verifyKey(@Field("Id") String id, @Field("Phone") String phone);

    /**
     * 授权列表
     * @param PageIndex 	页码
     * @param PageSize 	数量
     * @param LockCode 	钥匙码
     */
    @FormUrlEncoded
    @POST("/V2/Auth/FindList")
    rx.Observable<ApiResponse<DataListBean<LockAuth>>> listThemAuths(@Field("PageIndex") int PageIndex,
                                                        @Field("PageSize") int PageSize,
                                                        @Field("LockCode") String LockCode);

    /**
     * 获取已过期的授权列表
     */
    @FormUrlEncoded
    @POST("/V3/Auth/GetExpireList")
    rx.Observable<ApiResponse<List<VillageBean>>> listExpiredAuths(@Field("empty_post_void_filed") String empty);

    /**
     * Placeholder-only request that returns ShareRecordPublicBean items. Unlike listInviteHistory
     * and listPasswordHistory, which decode the family and visitor record beans, it sends no
     * VillageId, so the server gets no village to filter on from this call.
     */
    @FormUrlEncoded
    @POST("/V3/User/ProjectHistory")
    rx.Observable<ApiResponse<List<ShareRecordPublicBean>>> listProjectHistory(@Field("empty_post_void_filed") String empty);

    /**
     * 公钥分享列表
     */
    @FormUrlEncoded
    @POST("/V3/Auth/PublicList")
    rx.Observable<ApiResponse<List<VillageBean>>> listPublicAuths(@Field("empty_post_void_filed") String empty);


    /**
     * Macs is a single String field, so any set of addresses the caller has must already be
     * encoded into that one value. The payload is left as a raw Gson JsonObject instead of a bean.
     * Callers read its members by name, and a changed server key shows up only at run time, not at
     * compile time.
     */
    @FormUrlEncoded
    @POST("V3/User/GetBluetooth")
    rx.Observable<ApiResponse<com.google.gson.JsonObject>> getBluetooth(@Field("Macs") String Macs);

    /**
     * Placeholder-only request. Its payload is declared as a concrete ArrayList of
     * SettingDeviceBean rather than a List, so Gson builds an ArrayList directly, and callers can
     * use it where an ArrayList is required without copying.
     */
    @FormUrlEncoded
    @POST("/V3/UserSetting/GetDevice")
    rx.Observable<ApiResponse<ArrayList<SettingDeviceBean>>> getDevices(@Field("empty_post_void_filed") String empty);

    /**
     * The payload is typed Object, so Gson gives the returned data no structure, and callers can
     * rely only on the ApiResponse wrapper itself. applyForGate below has the same shape: a single
     * lowercase id field and an Object payload.
     */
    @FormUrlEncoded
    @POST("/Gate/Delete")
    rx.Observable<ApiResponse<Object>> deleteGate(@Field("id") String id);

    /**
     * Same single lowercase id field and Object payload as deleteGate; only the path differs. Any
     * data the server returns has to be read generically, since no bean type is bound.
     */
    @FormUrlEncoded
    @POST("/Gate/Apply")
    rx.Observable<ApiResponse<Object>> applyForGate(@Field("id") String id);

    /**
     * 门锁列表
     * @param PageIndex 	页码
     * @param PageSize 	数量
     * @param lockCode 	钥匙码
     */
    @FormUrlEncoded
    @POST("/V2/Lock/List")
    rx.Observable<ApiResponse<DataListBean<LockAuth>>> listLocks(@Field("PageIndex") int PageIndex,
                                                        @Field("PageSize") int PageSize,

                                                        @Field("LockCode") String lockCode);

    /**
     * 收到的门锁列表
     */
    @FormUrlEncoded
    @POST("/V2/Lock/ReceiveLockList")
    rx.Observable<ApiResponse<DataListBean<KeyReceivingLogBean>>> listReceivedLocks(@Field("PageIndex") int PageIndex,
                                                                          @Field("PageSize") int PageSize,
                                                                          @Field("UserToMobile") String UserToMobile,
                                                                          @Field("IsAccepted") boolean IsAccepted);

    /**
     * 门锁列表删除
     */
    @FormUrlEncoded
    @POST("/V2/Lock/Delete")
    rx.Observable<ApiResponse<Object>> deleteLock(@Field("userfrom") String userFrom, @Field("id") String id);

    /**
     * 门锁复制
     * userfrom 	账户
     * usertos 	授权账户
     * lockcode 	蓝牙钥匙码
     * cipher 	加密包
     * alias 	别名
     */
    @FormUrlEncoded
    @POST("/V2/Lock/Copy")
    rx.Observable<ApiResponse<String>> copyLock(@Field("userfrom") String userFrom, @Field("usertos") String usertos, @Field("countrycode") String countrycode, @Field("lockcode") String lockcode, @Field("cipher") String cipher, @Field("alias") String alias, @Field("locktype") String locklType, @Field("IdentityCard") String IdentityCard);

    /**
     * 邀请百姓
     */
    @FormUrlEncoded
    @POST("/V2/Family/Create")
    rx.Observable<ApiResponse<Object>> createFamily(@Field("UserMobileNo") String UserMobileNo, @Field("UserName") String UserName, @Field("UserId") String UserId, @Field("UserTos") String UserTos, @Field("CountryCode") String CountryCode, @Field("VillageId") String VillageId, @Field("VillageName") String VillageName, @Field("BuildingId") String BuildingId, @Field("BuildingName") String BuildingName, @Field("HouseId") String houseId, @Field("HouseName") String HouseName, @Field("Remark") String Remark, @Field("IdentityCard") String IdentityCard);

    /**
     * 取消邀请百姓
     */
    @FormUrlEncoded
    @POST("/V2/Family/Cancel")
    rx.Observable<ApiResponse<String>> cancelFamily(@Field("Id") String id);

    /**
     * 删除邀请百姓
     */
    @FormUrlEncoded
    @POST("/V2/Family/Delete")
    rx.Observable<ApiResponse<String>> deleteFamily(@Field("Id") String id);

    /**
     * 接受邀请百姓
     */
    @FormUrlEncoded
    @POST("/V2/Family/Accept")
    rx.Observable<ApiResponse<Object>> acceptFamily(@Field("id") String id);

    /**
     * 拒绝接受邀请百姓
     */
    @FormUrlEncoded
    @POST("/V2/Family/Refused")
    rx.Observable<ApiResponse<Object>> refuseFamily(@Field("id") String id);


    /**
     * 邀请百姓分页列表
     *
     * @param PageIndex 	页码
     * @param PageSize 	条数
     * @param HouseId 	房间id
     */
    @FormUrlEncoded
    @POST("/V2/Family/FindPageList")
    rx.Observable<ApiResponse<DataListBean<KeyInvitedEmployFamilyBean>>> listFamilies(@Field("PageIndex") int PageIndex,
                                                                             @Field("PageSize") int PageSize,
                                                                             @Field("HouseId") String HouseId);

    /**
     * 邀请访客
     *
     * @param userfrom 	用户账号
     * @param usertos 	被授权账号
     * @param countrycode 	国家码
     * @param starttime 	开始时间
     * @param endtime 	结束时间
     * @param alias 	别名
     */
    @FormUrlEncoded
    @POST("/Migrate/Visitor/Inviting")
    rx.Observable<ApiResponse<String>> inviteVisitor(@Field("userfrom") String userfrom, @Field("userfrommobile") String userfrommobile, @Field("usertos") String usertos, @Field("countrycode") String countrycode, @Field("starttime") long starttime, @Field("endtime") long endtime, @Field("id") String id, @Field("alias") String alias, @Field("IdentityCard") String IdentityCard

    );

    /**
     * 删除访客
     */
    @FormUrlEncoded
    @POST("/Migrate/Visitor/SourceDelete")
    rx.Observable<ApiResponse<Object>> deleteVisitorSource(@Field("Id") String id, @Field("UserFrom") String userfrom);

    /**
     * 取消访客授权
     */
    @FormUrlEncoded
    @POST("/Migrate/Visitor/Undo")
    rx.Observable<ApiResponse<Object>> undoVisitorInvite(@Field("Id") String id, @Field("UserFrom") String userfrom);

    /**
     * 查询已邀请访客
     */
    @FormUrlEncoded
    @POST("/Migrate/Visitor/InvitedList")
    rx.Observable<ApiResponse<DataListBean<KeyInvitedVisitorBean>>> listInvitedVisitors(@Field("PageIndex") int id, @Field("PageSize") int pageSize, @Field("UserFrom") String userfrom, @Field("HouseId") String HouseId);

    /**
     * 通过户主手机号申请小区房间
     */
    @FormUrlEncoded
    @POST("/V2/Village/ApplyWithHouseholderPhone")
    rx.Observable<ApiResponse<IntegralBean>> applyWithHouseholderPhone(@Field("VillageId") String VillageId, @Field("BuildingId") String BuildingId,
                                                              @Field("FloorId") String FloorId,
                                                              @Field("HouseId") String HouseId,
                                                              @Field("PhonePart") String PhonePart,
                                                              @Field("Name")
                                                              String Name);

    /**
     * 用户申请小区房间
     *
     * @param villageid     小区id
     * @param buildingid    楼栋id
     * @param floorid       楼层id
     * @param houseid       房间id
     * @param houseremark   房屋备注
     */
    @FormUrlEncoded
    @POST("/V2/Village/Apply")
    rx.Observable<ApiResponse<IntegralBean>> applyForVillage(@Field("villageid") String villageid, @Field("buildingid") String buildingid,
                                                    @Field("floorid") String floorid, @Field("houseid") String houseid,
                                                    @Field("houseremark") String houseremark, @Field("name") String name);

    /**
     * 取消小区认证
     * houseid 房间id
     */
    @FormUrlEncoded
    @POST("/V2/Village/Exit")
    rx.Observable<ApiResponse<String>> exitVillage(@Field("houseid") String houseid);

    /**
     * 用户申请小区房间列表
     */
    @FormUrlEncoded
    @POST("V2/Village/ApplyList")
    rx.Observable<ApiResponse<DataListBean<ApplyBean>>> listVillageApplies(@Field("PageSize") int size, @Field("PageIndex") int pageIndex);

    /**
     * 获取申请小区房间所需信息
     *
     * @param villageid 	小区id
     * @param buildingid 	楼栋id
     * @param floorid 	楼层id
     * @param houseid 	房间id
     */
    @FormUrlEncoded
    @POST("/V2/Village/GetInfoForApply")
    rx.Observable<ApiResponse<RegionVillageBean>> getVillageInfoForApply(@Field("VillageId") String villageid, @Field("BuildingId") String buildingid,
                                                                @Field("FloorId") String floorid, @Field("HouseId") String houseid);

    /**
     * 获取小区列表
     *
     * @param kwords     	小区名称搜索
     * @param token 	分页
     */
    @FormUrlEncoded
    @POST("/V2/Village/GetList")
    rx.Observable<ApiResponse<LikesPage<RegionVillageBean, LikeBean>>> listVillages(@Field("CityId") String CityId, @Field("KeyWord") String kwords, @Field("NextString") String token);


    /**
     * @param villageid    小区id
     */
    @FormUrlEncoded
    @POST("/VillageInfo/FindBuildingListById")
    rx.Observable<ApiResponse<ArrayList<RegionVillageBean>>> listBuildingsByVillage(@Field("villageid") String villageid);

    /**
     * 小区城市列表
     */
    @FormUrlEncoded
    @POST("/V2/Region/Cities")
    rx.Observable<ApiResponse<ArrayList<CityBean>>> listCities(@Field("empty_post_void_filed") int empty);

    /**
     * Cursor-paged: NextString carries the paging token, in the same way as the NextString field
     * of listVillages, instead of the PageIndex/PageSize pair the DataListBean endpoints take. The
     * houses come back wrapped in a PageResult rather than a DataListBean. Note that the path has
     * no leading slash, unlike most others here.
     */
    @FormUrlEncoded
    @POST("V3/VillageInfo/FindHouseByBuilding")
    rx.Observable<ApiResponse<PageResult<RegionVillageBean>>> findHousesByBuilding(@Field("BuildingId") String buildingId
            , @Field("NextString") String nextString
    );

    /**
     * Posts a Target, the Village, Building, Floor and House ids under the same capitalized field
     * names getVillageInfoForApply uses, then a mobile number and a Type. The server answers with
     * a single string. That is the same result type checkFaceShareToken returns, and that method
     * in turn takes one Token field.
     */
    @FormUrlEncoded
    @POST("/V3/User/FaceShareToken")
    rx.Observable<ApiResponse<String>> createFaceShareToken(@Field("Target")String Target,
                                                @Field("VillageId") String villageid,
                                                @Field("BuildingId") String buildingid,
                                                @Field("FloorId") String floorid,
                                                @Field("HouseId") String houseid,
                                                @Field("UserMobileNo") String UserMobileNo,
                                                @Field("Type") String type
    );
}
