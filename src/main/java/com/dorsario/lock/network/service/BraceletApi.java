/*
 * Retrofit declarations for wristband data: fetching a day's records by timestamp, and uploading
 * many records as one JSON string with the device id. Both are form-encoded POSTs returning
 * Observables.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface BraceletApi {
    @FormUrlEncoded
    @POST("V3/Wristband/GetDayData")
    Observable<ApiResponse<List<BraceletLogInfo>>> getDayData(@Field("Timestamp") long timestamp);

    @FormUrlEncoded
    @POST("V3/Wristband/UploadDataMulti")
    Observable<ApiResponse<String>> uploadData(@Field("Upload") String uploadJson, @Field("DeviceId") String wristbendId);
}
