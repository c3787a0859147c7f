/*
 * Retrofit declarations for a village's service menus, plain or custom built, and for a button
 * list. Each is a form-encoded POST returning an Observable of ApiResponse.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.community.bean.ServiceInfo;
import com.dorsario.lock.pass.beans.PassMenuItem;
import com.dorsario.lock.service.been.CustomServiceInfo;

import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface ServiceApi {
    @FormUrlEncoded
    @POST("/V3/Service/GetServiceInfo")
    Observable<ApiResponse<ServiceInfo>> getServiceInfo(@Field("VillageId") String villageId, @Field("VillageType") int villageType, @Field("Recommend") String hash);

    @FormUrlEncoded
    @POST("/V3/Service/GetCustomBuiltServiceInfo")
    Observable<ApiResponse<CustomServiceInfo>> getCustomServiceInfo(@Field("VillageId") String villageId, @Field("VillageType") int villageType, @Field("Recommend") String recommend, @Field("Zip") String hash, @Field("IsSmartOffice") String isSmartOffice);

    @FormUrlEncoded
    @POST("/V3/Service/GetButtonList")
    Observable<ApiResponse<ArrayList<PassMenuItem>>> getButtonList(@Field("HasKey") String phone);
}
