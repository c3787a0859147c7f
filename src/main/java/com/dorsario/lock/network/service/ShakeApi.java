/*
 * Declares one form-encoded POST that sends MobileId and ShakeSensitivity as strings and emits the
 * server's ApiResponse<String> through an Observable.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface ShakeApi {

    @FormUrlEncoded
    @POST("/ShakeInfo/Add")
    Observable<ApiResponse<String>> addShakeInfo(@Field("MobileId") String mobileId ,
                                           @Field("ShakeSensitivity") String shakeSensitivity );
}
