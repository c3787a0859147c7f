/*
 * Retrofit declarations for the home feed: transit news for a village, marking a message as read,
 * and a paged list of new neighbours. Each is a form-encoded POST returning an Observable.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.pass.homefeed.domain.HomeFeedResponse;
import com.dorsario.lock.pass.homefeed.domain.NewNeighbour;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface NewsApi {
    @FormUrlEncoded
    @POST("/V3/NewsRemind/TransitNews")
    Observable<ApiResponse<HomeFeedResponse>> getTransitNews(@Field("VillageId") String villageId, @Field("Zip") String hash);

    @FormUrlEncoded
    @POST("/V3/NewsRemind/SetHadRead")
    Observable<ApiResponse<String>> setHadRead(@Field("MessageId") String messageId, @Field("MessageType") String messageType);

    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyNewNeighbour")
    Observable<ApiResponse<PageResult<NewNeighbour>>> getMyNewNeighbours(@Field("VillageId") String villageId, @Field("PageSize") int pageSize, @Field("NextString") int nextString);
}
