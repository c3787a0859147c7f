/*
 * Retrofit declarations for account tasks: fetching a SmoToken, checking the version, uploading a
 * multipart file, and an OAuth code exchange with a user-info lookup.
 */
package com.dorsario.lock.network.service;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.bean.GetSmTokenBean;
import com.dorsario.lock.bean.VersionUpdateBean;
import com.dorsario.lock.login.bean.WXUserinfoBean;

import retrofit.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import rx.Observable;

public interface UserApi {
    @FormUrlEncoded
    @POST("/V3/User/GetSmoToken")
    Observable<ApiResponse<GetSmTokenBean>> getSmoToken(@Field("empty_post_void_filed") String emptyPostOfVoidFiled);

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<Response<WXUserinfoBean>> getWxUserInfo(@Query("openid") String openid, @Query("access_token") String accessToken);

    @Multipart
    @POST("http://files.example/FileUpload/MendUpload")
    Observable<ApiResponse<String>> uploadMendFile(@Part("myfile\"; filename=\"image.png\" ") RequestBody requestBody);

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<ResponseBody> getWxAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    @FormUrlEncoded
    @POST("V3/AppVer/CheckVer")
    Observable<ApiResponse<VersionUpdateBean>> checkVersion(@Field("empty_post_void_filed") String emptyPostOfVoidFiled);
}
