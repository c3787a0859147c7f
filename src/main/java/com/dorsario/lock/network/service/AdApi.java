/*
 * Retrofit declarations for ad and registration activity requests. Each one is a form-encoded POST
 * whose @Field names are the keys the server receives. Every call returns an RxJava Observable, so
 * nothing is sent until it is subscribed. Bodies are parsed into an ApiResponse around the stated
 * payload type.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.ad.bean.AdTypeInfo;
import com.dorsario.lock.ad.bean.UserAdList;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.jinta.ActiveBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface AdApi {
    @FormUrlEncoded
    @POST("/Advertisement/GetAD")
    Observable<ApiResponse<AdTypeInfo>> getAd(@Field("ADLocationInApp") int adPosition, @Field("LockId") String lockId, @Field("LockType") int lockType, @Field("MacAddress") String macaddress);

    @FormUrlEncoded
    @POST("/Advertisement/GetUserADList")
    Observable<ApiResponse<UserAdList>> getUserAdList(@Field("empty_post_void_filed") int useless);

    @FormUrlEncoded
    @POST("/Advertisement/NewGetAD")
    Observable<ApiResponse<NewAdResult>> getNewAd(@Field("ADLocationId") int adPosition, @Field("Country") String country, @Field("VillageId") String villageId);

    @FormUrlEncoded
    @POST("/V3/RegisterActivity/Expired")
    Observable<ApiResponse<PageResult<ActiveBean>>> getExpiredActivities(@Field("PageSize") int pageSize, @Field("Page") int page);

    @FormUrlEncoded
    @POST("/V3/RegisterActivity/Ongoing")
    Observable<ApiResponse<PageResult<ActiveBean>>> getOngoingActivities(@Field("PageSize") int pageSize, @Field("Page") int page);

    @FormUrlEncoded
    @POST("/Advertisement/Statistical")
    Observable<ApiResponse<Object>> reportAdStatisticDetailed(@Field("ADId") String adId, @Field("Type") int type, @Field("ADLocationInApp") String location, @Field("ProjectId") String projId, @Field("RangeId") String localId, @Field("VillageId") String vilId, @Field("BuildingId") String bId, @Field("MacAddress") String macAddress);

    @FormUrlEncoded
    @POST("/Advertisement/Statistical")
    Observable<ApiResponse<Object>> reportAdView(@Field("ADLocationInApp") int type, @Field("ADId") String adId, @Field("Type") int sp);
}
