/*
 * Declares the app backend's form-encoded POST endpoints for Retrofit. Each method maps to one
 * server path and sends its arguments as named form fields. Every call except getUploadToken
 * returns an RxJava Observable of an ApiResponse envelope, and the payload type varies per call.
 * Most paged calls use one of two styles: PageIndex plus PageSize returning PagedListItem, or a
 * NextString cursor plus PageSize returning PageResult. Some paths are reached by more than one
 * method with different fields, such as the two setBaseInfo overloads and the two ValiCode/Get
 * methods.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.bean.IsBind;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.sesame.bean.DynamicBean;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.bean.TopicFootprintBean;
import com.dorsario.lock.statistic.bean.TotalDataBean;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.house.bean.BlackListBean;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.lock.user.house.bean.FootmarkDetailsBean;
import com.dorsario.lock.user.house.bean.FootprintListBean;
import com.dorsario.lock.user.house.bean.FootprintReplyBean;
import com.dorsario.lock.user.house.bean.MeInfoBean;
import com.dorsario.lock.user.house.bean.UploadFileBean;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelsBean;
import com.dorsario.lock.user.userinfo.bean.GuideUserinfoBean;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import rx.Observable;

public interface LockApiService2 {
    /**
     * A path without a leading slash, like this one, resolves relative to the base URL's path. A
     * path that starts with a slash resolves from the host root. The two forms reach the same
     * place only when the base URL has no path segment.
     */
    @FormUrlEncoded
    @POST("PushAppMessage/SetRead")
    Observable<ApiResponse<Object>> setMessageRead(@Field("MessageId") String messageId);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyBlockList")
    Observable<ApiResponse<PageResult<BlackListBean>>> getBlockList(@Field("UserId") String userId);

    @FormUrlEncoded
    @POST("/ValiCode/SwitchUserCode")
    Observable<ApiResponse<String>> sendSwitchUserCode(@Field("MobileNo") String mobileNo, @Field("CountryCode") String countryCode);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/SearchByMobileNumber")
    Observable<ApiResponse<UserSesameBean>> searchUserByMobile(@Field("MobileNumber") String mobileNumber, @Field("Location") String location);

    /**
     * The only argument is a placeholder int under empty_post_void_filed, which meets the
     * one-field rule for form encoding. Its value is sent as text, so 0 becomes "0".
     * getCountryCodes, getMyInfo, getUserInfo, getDefaultName and getSipLoginInfo use the same
     * device.
     */
    @FormUrlEncoded
    @POST("/V3/User/UnregisterAccount")
    Observable<ApiResponse<Object>> unregisterAccount(@Field("empty_post_void_filed") int postBody);

    @FormUrlEncoded
    @POST("/V2/User/PasswordChecking")
    Observable<ApiResponse<String>> checkPassword(@Field("Password") String password);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/GetFootmarkLabel")
    Observable<ApiResponse<UserLabelsBean>> getFootmarkLabel(@Field("ConcernUserId") String concernUserId);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/CancelBlock")
    Observable<ApiResponse<String>> cancelBlock(@Field("BlockUserId") String userId);

    @FormUrlEncoded
    @POST("V3/User/GetCode")
    Observable<ApiResponse<Object>> getVerifyCode(@Field("Phone") String phone, @Field("CountryCode") String countryCode);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/CancelConcern")
    Observable<ApiResponse<String>> cancelConcern(@Field("ConcernUserId") String userId);

    @FormUrlEncoded
    @POST("/Feedback/CompleteFeedback")
    Observable<ApiResponse<Object>> submitFeedback(@Field("ContactInfo") String contactInfo, @Field("Content") String content);

    @FormUrlEncoded
    @POST("/V2/AppMessage/Delete")
    Observable<ApiResponse<String>> deleteMessage(@Field("MessageId") String messageId);

    @FormUrlEncoded
    @POST("/ValiCode/RegisterUserCode")
    Observable<ApiResponse<String>> sendRegisterCode(@Field("MobileNo") String mobile, @Field("CountryCode") String countryCode);

    @FormUrlEncoded
    @POST("V3/CommonData/GetCountryCode")
    Observable<ApiResponse<ArrayList<CountryCodeBean>>> getCountryCodes(@Field("empty_post_void_filed") int postBody);

    @FormUrlEncoded
    @POST("/V3/Topic/GetListOfTopicByKeywords")
    Observable<ApiResponse<PageResult<TopicBean>>> searchTopics(@Field("KeyWords") String keyWords);

    /**
     * Sends the stored token together with the RegistrationId value passed as jpushId. The empty
     * Object payload means callers act only on the envelope itself.
     */
    @FormUrlEncoded
    @POST("/V2/User/TokenChecking")
    Observable<ApiResponse<Object>> checkToken(@Field("Token") String token, @Field("RegistrationId") String jpushId);

    /**
     * The four int arguments are always sent, for example PageIndex 1 and PageSize 20 as "1" and
     * "20". Type is a boxed Byte, so passing null leaves it out of the body, while a value such as
     * (byte) 2 is sent as "2".
     */
    @FormUrlEncoded
    @POST("/CoinBank/FindTradeList")
    Observable<ApiResponse<PagedListItem<TradeInfoBean>>> getTradeList(@Field("PageIndex") int pageIndex, @Field("PageSize") int pageSize
            , @Field("StartTime") int startTime, @Field("EndTime") int endTime, @Field("Type") Byte type);

    /**
     * NextString is the cursor for the page to fetch and is passed through unchanged; a null
     * cursor omits the field. PageSize comes before NextString here, the reverse of several other
     * cursor calls. Because the two parameters have different types, swapping them will not
     * compile.
     */
    @FormUrlEncoded
    @POST("V3/ZhiMaWu/OpenFootmark")
    Observable<ApiResponse<PageResult<DynamicBean>>> openFootmark(@Field("CityCode") String cityCode, @Field("VillageId") String villageId, @Field("PageSize") int pageSize
            , @Field("NextString") String nextString);

    /**
     * Unlike the other cursor calls here, NextString is an int. It can never be omitted, so some
     * value such as 0 is sent even on the first request.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/GetUserList")
    Observable<ApiResponse<PageResult<UserSesameBean>>> getUserList(@Field("VillageId") String villageId, @Field("Location") String location
            , @Field("Sex") String sex, @Field("PageSize") int pageSize, @Field("NextString") int nextString);

    /**
     * Sends the external account's OpenID and token set, plus the account type and RegistrationId.
     * validateOuterAccountLogin below takes the same arguments plus a VailCode and posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("/V2/User/OuterAccountLogin")
    Observable<ApiResponse<LoginBean>> outerAccountLogin(@Field("OpenID") String openID, @Field("AccessToken") String accessToken
            , @Field("RefreshToken") String refreshToken, @Field("ExpiresIn") int expiresIn, @Field("Scope") String Scope
            , @Field("OutterAccountType") int OutterAccountType, @Field("RegistrationId") String RID);

    @FormUrlEncoded
    @POST("/V2/User/ValiOuterAccountLogin")
    Observable<ApiResponse<LoginBean>> validateOuterAccountLogin(@Field("OpenID") String openID, @Field("AccessToken") String accessToken
            , @Field("RefreshToken") String refreshToken, @Field("ExpiresIn") int expiresIn, @Field("Scope") String Scope
            , @Field("OutterAccountType") int OutterAccountType, @Field("VailCode") String vailCode, @Field("RegistrationId") String RID);

    /**
     * The seven-field overload. The four-field setBaseInfo below posts to the same path without
     * Blood, Job and Name, and Java picks between them by argument list.
     */
    @FormUrlEncoded
    @POST("/UserInfo/SetBaseInfo")
    Observable<ApiResponse<UserInfoBean.BaseInfoBean>> setBaseInfo(@Field("BirthDate") String birthDate, @Field("Blood") String blood
            , @Field("Job") String job, @Field("Gender") int gender, @Field("NickName") String nickName, @Field("NickId") String nickID
            , @Field("Name") String realName);

    /**
     * Images and ImagesSize are single String fields. Several images therefore have to be packed
     * into one string by the caller, and the packing format is not defined here. The key
     * showLocation is lowercase, unlike the other keys, and is sent exactly that way.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/AddFootmark")
    Observable<ApiResponse<Object>> addFootmark(@Field("LabelsFootmark") String labels, @Field("Details") String details
            , @Field("Images") String images, @Field("ImagesSize") String size, @Field("showLocation") int showLocation);

    /**
     * Sends VailCode spelled with a capital C, matching validateOuterAccountLogin and
     * loginWithCode.
     */
    @FormUrlEncoded
    @POST("/V2/User/Register")
    Observable<ApiResponse<LoginBean>> register(@Field("LoginName") String loginName, @Field("Password") String password
            , @Field("VailCode") String vailCode, @Field("CountryCode") String countryCode, @Field("RegistrationId") String RID);

    /**
     * Combines a phone login with an external account's profile and token fields, so one request
     * carries both identities. Sex is the int passed as gender.
     */
    @FormUrlEncoded
    @POST("/V2/User/LoginBind")
    Observable<ApiResponse<LoginBean>> bindLogin(@Field("LoginName") String loginName, @Field("Password") String password
            , @Field("CountryCode") String countryCode, @Field("NickName") String nickName, @Field("PhotoUrl") String avatarUrl
            , @Field("Sex") int gender, @Field("OpenID") String openID, @Field("AccessToken") String accessToken
            , @Field("RefreshToken") String refreshToken, @Field("ExpiresIn") int expiresIn, @Field("Scope") String scope
            , @Field("OutterAccountType") int accountType, @Field("RegistrationId") String RID);

    /**
     * Same profile and token fields as bindLogin, plus a code under the lowercase key Vailcode.
     */
    @FormUrlEncoded
    @POST("/V2/User/RegisterBind")
    Observable<ApiResponse<LoginBean>> registerAndBind(@Field("LoginName") String loginName, @Field("Password") String password
            , @Field("Vailcode") String vailCode, @Field("CountryCode") String countryCode, @Field("NickName") String nickName
            , @Field("PhotoUrl") String avatarUrl, @Field("Sex") int gender, @Field("OpenID") String openID
            , @Field("AccessToken") String accessToken, @Field("RefreshToken") String refreshToken, @Field("ExpiresIn") int expiresIn
            , @Field("Scope") String scope, @Field("OutterAccountType") int accountType, @Field("RegistrationId") String RID);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/Like")
    Observable<ApiResponse<String>> like(@Field("LikeUserId") String userId);

    /**
     * All five arguments are primitive ints, so every filter (SendClassType, IsRead, SendType) is
     * always present in the body. A filter cannot be left out by passing null.
     */
    @FormUrlEncoded
    @POST("PushAppMessage/FindPageList")
    Observable<ApiResponse<PagedListItem<NoticeBean>>> getNoticeList(@Field("PageIndex") int pageIndex, @Field("PageSize") int pageSize
            , @Field("SendClassType") int sendClassType, @Field("IsRead") int isRead, @Field("SendType") int sendType);

    /**
     * Four-field overload of setBaseInfo on the same path. Blood, Job and Name are absent from
     * this request rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/UserInfo/SetBaseInfo")
    Observable<ApiResponse<UserInfoBean.BaseInfoBean>> setBaseInfo(@Field("BirthDate") String birthDate, @Field("Gender") int gender
            , @Field("NickName") String nickName, @Field("NickId") String nickID);

    /**
     * footPrintId goes under the key FootmarkId and userId under ReplyTo; Type is an int that is
     * always sent.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/ReplyFootmark")
    Observable<ApiResponse<Object>> replyFootmark(@Field("FootmarkId") String footPrintId, @Field("ReplyTo") String userId
            , @Field("Details") String details, @Field("Type") int Type);

    @FormUrlEncoded
    @POST("/V2/User/ValiLogin")
    Observable<ApiResponse<LoginBean>> loginWithCode(@Field("LoginName") String loginName, @Field("Password") String password
            , @Field("VailCode") String vailCode, @Field("CountryCode") String countryCode, @Field("RegistrationId") String RID);

    @FormUrlEncoded
    @POST("/Migrate/LifeMend/Confirm")
    Observable<ApiResponse<String>> confirmLifeMend(@Field("Id") String lifeMendId);

    /**
     * Images is one String field, and ReportReasonID is an int that is always present.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/ReportUser")
    Observable<ApiResponse<Object>> reportUser(@Field("ReportUserId") String userId, @Field("ReportReasonID") int reason
            , @Field("Images") String images);

    /**
     * Cursor page of replies for one footmark. The argument order here is footmark id, then
     * NextString, then PageSize.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/FootmarkReplyList")
    Observable<ApiResponse<PageResult<FootprintReplyBean>>> getFootmarkReplies(@Field("FootmarkId") String footPrintId
            , @Field("NextString") String nextString, @Field("PageSize") int pageSize);

    /**
     * Sends both the current and the target mobile number along with a password and a code in a
     * single request.
     */
    @FormUrlEncoded
    @POST("/UserInfo/Switch")
    Observable<ApiResponse<String>> switchAccount(@Field("CurrentMobileNo") String currentMobile, @Field("TargetMobileNo") String targetMobile
            , @Field("Password") String password, @Field("VailCode") String vailCode, @Field("CountryCode") String countryCode);

    @FormUrlEncoded
    @POST("/V2/User/Offline")
    Observable<ApiResponse<Object>> logout(@Field("UserIdentity") String userIdentity, @Field("Token") String token);

    @FormUrlEncoded
    @POST("/V2/Repair/List")
    Observable<ApiResponse<PagedListItem<RepairRecordBean>>> getRepairList(@Field("PageIndex") int pageIndex, @Field("PageSize") int pageSize
            , @Field("Status") int status);

    /**
     * Posts to the same path as sendSmsCode below but takes Type as an int. Form encoding renders
     * both as text, so an int 1 and the string "1" produce identical bodies.
     */
    @FormUrlEncoded
    @POST("/V3/ValiCode/Get")
    Observable<ApiResponse<String>> sendValidationCode(@Field("MobileNo") String mobileNo, @Field("CountryCode") String countryCode
            , @Field("Type") int type);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/DeleteFootmarkLabel")
    Observable<ApiResponse<Object>> deleteFootmarkLabel(@Field("LabelId") String labelId);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/GetFootmarkList")
    Observable<ApiResponse<PageResult<FootprintListBean>>> getFootmarkList(@Field("FootmarkUserId") String userId, @Field("NextString") String nextString
            , @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/Wode")
    Observable<ApiResponse<MeInfoBean>> getMyInfo(@Field("empty_post_void_filed") int postBody);

    /**
     * Returns a plain Call instead of an Observable. It runs only through execute(), which blocks
     * the calling thread, or enqueue(). Each Call instance can run once, so a retry needs clone().
     * The int fileNum is sent under the key Size.
     */
    @FormUrlEncoded
    @POST("File/UploadToken")
    Call<ApiResponse<ArrayList<UploadFileBean>>> getUploadToken(@Field("Ext") String extensionName, @Field("Business") String business
            , @Field("Size") int fileNum);

    @FormUrlEncoded
    @POST("/BigDataPersonal/OpenLogAnalysis")
    Observable<ApiResponse<TotalDataBean>> getLogAnalysis(@Field("CountBy") String countBy);

    /**
     * Cursor-paged topic list; IsSys is a String, so null omits it.
     */
    @FormUrlEncoded
    @POST("/V3/Topic/GetListOfTopic")
    Observable<ApiResponse<PageResult<TopicBean>>> getTopicList(@Field("NextString") String nextString
            , @Field("PageSize") int pageSize, @Field("IsSys") String isSys);

    @FormUrlEncoded
    @POST("/V3/Topic/GetListOfFootMarkByTopic")
    Observable<ApiResponse<TopicFootprintBean>> getTopicFootprints(@Field("Topic") String topicId
            , @Field("NextString") String nextString, @Field("PageSize") int pageSize);

    /**
     * Sends the login password under Password with CountryCode and MobileNo, and the IsBind
     * payload carries the server's answer.
     */
    @FormUrlEncoded
    @POST("/V3/User/PrepareForBind")
    Observable<ApiResponse<IsBind>> checkBindStatus(@Field("CountryCode") String countryCode, @Field("MobileNo") String mobileNo
            , @Field("Password") String loginPassword);

    @FormUrlEncoded
    @POST("V3/User/LoginCode")
    Observable<ApiResponse<LoginBean>> loginWithSmsCode(@Field("Phone") String phone, @Field("Code") String code
            , @Field("CountryCode") String countryCode, @Field("RegistrationId") String jpushId);

    /**
     * Type is a String here, and the field order on the wire follows the parameter order.
     */
    @FormUrlEncoded
    @POST("/V3/ValiCode/Check")
    Observable<ApiResponse<String>> checkVerifyCode(@Field("MobileNo") String phone, @Field("CountryCode") String countryCode
            , @Field("Type") String type, @Field("Code") String code);

    /**
     * Same path as getOtherUserInfo. This method sends only the placeholder field, while the other
     * sends OtherUserId.
     */
    @FormUrlEncoded
    @POST("/UserInfo/GetUserInfo")
    Observable<ApiResponse<UserInfoBean>> getUserInfo(@Field("empty_post_void_filed") int postBody);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/LikeMeList")
    Observable<ApiResponse<PageResult<ConcernBean>>> getLikeMeList(@Field("NextString") String nextString
            , @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/UserInfo/ForgetPwd")
    Observable<ApiResponse<String>> resetPassword(@Field("LoginName") String phoneNum, @Field("Password") String password
            , @Field("Vailcode") String vailCode, @Field("CountryCode") String countryCode);

    /**
     * String-typed twin of sendValidationCode on /V3/ValiCode/Get; a null Type leaves the field
     * out.
     */
    @FormUrlEncoded
    @POST("/V3/ValiCode/Get")
    Observable<ApiResponse<String>> sendSmsCode(@Field("MobileNo") String mobileNo, @Field("CountryCode") String countryCode
            , @Field("Type") String type);

    @FormUrlEncoded
    @POST("/V2/User/Login")
    Observable<ApiResponse<LoginBean>> login(@Field("LoginName") String loginName, @Field("Password") String password
            , @Field("CountryCode") String countryCode, @Field("RegistrationId") String RID);

    /**
     * Every mobile number travels in the single MobileNumberList string field. The result is a
     * plain ArrayList with no cursor or page index.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MaybeFriends")
    Observable<ApiResponse<ArrayList<UserSesameBean>>> getMaybeFriends(@Field("MobileNumberList") String mobileNumbers
            , @Field("Location") String location);

    /**
     * Same endpoint as getUserInfo, distinguished only by the OtherUserId field.
     */
    @FormUrlEncoded
    @POST("/UserInfo/GetUserInfo")
    Observable<ApiResponse<UserInfoBean>> getOtherUserInfo(@Field("OtherUserId") String userId);

    /**
     * Fetches one user by id under the key ZhiMaWuUserId and returns the same UserSesameBean type
     * as searchUserByMobile.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/ZhiMaWu")
    Observable<ApiResponse<UserSesameBean>> getZhiMaWuUser(@Field("ZhiMaWuUserId") String userId);

    /**
     * The label text is sent as LabelName, and the created label comes back as a UserLabelBean.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/AddFootmarkLabel")
    Observable<ApiResponse<UserLabelBean>> addFootmarkLabel(@Field("LabelName") String content);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyConcernList")
    Observable<ApiResponse<PageResult<ConcernBean>>> getMyConcernList(@Field("NextString") String nextString, @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("V3/User/GetDefaultName")
    Observable<ApiResponse<GuideUserinfoBean>> getDefaultName(@Field("empty_post_void_filed") int postBody);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/Concern")
    Observable<ApiResponse<String>> concern(@Field("ConcernUserId") String userId);


    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/BlockUser")
    Observable<ApiResponse<Object>> blockUser(@Field("BlockUserId") String userId);

    /**
     * The payload is an untyped Map of String to String, so callers look values up by key names
     * that are not fixed in this interface.
     */
    @FormUrlEncoded
    @POST("/V3/Sip/GetLoginInfo")
    Observable<ApiResponse<Map<String, String>>> getSipLoginInfo(@Field("empty_post_void_filed") int postBody);

    /**
     * Cursor-paged and returns PageResult of DynamicBean, the same item type as openFootmark.
     */
    @FormUrlEncoded
    @POST("V3/ZhiMaWu/FriendsTrends")
    Observable<ApiResponse<PageResult<DynamicBean>>> getFriendsTrends(@Field("NextString") String nextString
            , @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyFansList")
    Observable<ApiResponse<PageResult<ConcernBean>>> getMyFansList(@Field("NextString") String nextString
            , @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/UserInfo/SetSignature")
    Observable<ApiResponse<UserInfoBean>> setSignature(@Field("Signature") String signature);

    /**
     * Fetches one footmark by id, sent under the key FootmarkId.
     */
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/FootmarkDetails")
    Observable<ApiResponse<FootmarkDetailsBean>> getFootmarkDetails(@Field("FootmarkId") String footMarkId);
}
