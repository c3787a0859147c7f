/*
 * Declares one form-encoded POST for the merchant list that sends only the placeholder field and
 * parses the reply as TownBusinessInfo.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.community.bean.TownBusinessInfo;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface SnowCityApi {

    @FormUrlEncoded
    @POST("/V3/SnowCity/MerchantList")
    Observable<ApiResponse<TownBusinessInfo>> getMerchantList(@Field("empty_post_void_filed") int filed);

}
