/*
 * Declares Retrofit endpoints for parking records, the user's cars, and car brand and series
 * lookups. Each is a form-encoded POST whose reply comes back as an RxJava Observable of
 * ApiResponse. Record and car lists come back as PageResult, while brand and series lists come
 * back as a plain ArrayList. getCarBrandSeriesList takes a brand id as CarBrandId to list its
 * series. addUserCar and editUserCar then send a brand id and a series id as CarBrandId and
 * CarBrandFactorySeriesId. Endpoints with no other input send the empty_post_void_filed
 * placeholder so the form has a field.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Ids are not typed alike across methods. getCarBrandSeriesList takes the brand id as a String,
 * while addUserCar and editUserCar take it and the series id as int, so a caller holding one form
 * must convert it to the other. editUserCar differs from addUserCar only by its leading Id field
 * and its reply type, which is a String rather than a Map of String to String.
 */
public interface ParkingApi {
    /**
     * 获取缴费停车记录列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/GetPaymentParkingRecordList")
    Observable<ApiResponse<PageResult<ParkingRecordBean>>> getPaymentParkingRecords
    (@Field("empty_post_void_filed") String empty);

    /**
     * 获取预缴费停车记录列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/GetPrePaymentParkingRecordList")
    Observable<ApiResponse<PageResult<ParkingRecordBean>>> getPrePaymentParkingRecords
    (@Field("ParkingId") String parkingId);

    /**
     * 根据车牌号查找停车记录列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/FindParkingRecordByPlateNumber")
    Observable<ApiResponse<PageResult<ParkingRecordBean>>> findParkingRecordByPlateNumber
    (@Field("PlateNumber") String plate);

    /**
     * 我的车辆列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/ListUserCar")
    Observable<ApiResponse<PageResult<CarBean>>> listUserCars(@Field("empty_post_void_filed") String empty);

    /**
     * 删除车辆
     */
    @FormUrlEncoded
    @POST("/V3/Parking/DeleteUserCar")
    Observable<ApiResponse<Object>> deleteUserCar(@Field("Id") String id);

    /**
     * 修改车辆信息
     */
    @FormUrlEncoded
    @POST("/V3/Parking/EditUserCar")
    Observable<ApiResponse<String>> editUserCar(@Field("Id") String id,
                                       @Field("PlateNumber") String plateNumber,
                                       @Field("EngineNumber") String engineNumber,
                                       @Field("VIN") String vin,
                                       @Field("Color") int color,
                                       @Field("CarBrandId") int brandId,
                                       @Field("CarBrandFactorySeriesId") int seriesId);

    /**
     * 新增车辆
     */
    @FormUrlEncoded
    @POST("/V3/Parking/NewUserCar")
    Observable<ApiResponse<Map<String, String>>> addUserCar(@Field("PlateNumber") String plateNumber,
                                     @Field("EngineNumber") String engineNumber,
                                     @Field("VIN") String vin,
                                     @Field("Color") int color,
                                     @Field("CarBrandId") int brandId,
                                     @Field("CarBrandFactorySeriesId") int seriesId);

    /**
     * 品牌列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/CarBrandList")
    Observable<ApiResponse<ArrayList<CarBrandBean>>> getCarBrandList(@Field("empty_post_void_filed") String empty);

    /**
     * 根据品牌ID获取车系列表
     */
    @FormUrlEncoded
    @POST("/V3/Parking/CarBrandFactorySeriesList")
    Observable<ApiResponse<ArrayList<CarBrandSeriesBean>>> getCarBrandSeriesList(@Field("CarBrandId") String brandId);

    /**
     * 获取离场待缴费记录
     */
    @FormUrlEncoded
    @POST("/V3/Parking/GetLeavingParkingRecord")
    Observable<ApiResponse<ParkingRecordBean>> getLeavingParkingRecord
    (@Field("ParkingChannelId") String channelId, @Field("ParkingId") String parkingId);
}
