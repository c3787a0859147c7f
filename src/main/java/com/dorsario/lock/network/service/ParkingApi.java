package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

/**
 * Parking records and a user's cars come back as PageResult, brands and series as ArrayList, and
 * getLeavingParkingRecord as a single record. Brand and series ids are int in addUserCar and
 * editUserCar, but getCarBrandSeriesList takes the brand id as a String, so a chosen brand id has
 * to be converted between the two. addUserCar replies with Map<String, String> and editUserCar
 * with String, so their results are read differently.
 */
public interface ParkingApi {
    /**
     * 获取缴费停车记录列表
     */
    @d_2
    @l("/V3/Parking/GetPaymentParkingRecordList")
    h<ApiResponse<PageResult<ParkingRecordBean>>> getPaymentParkingRecords
    (@b_2("empty_post_void_filed") String empty);

    /**
     * 获取预缴费停车记录列表
     */
    @d_2
    @l("/V3/Parking/GetPrePaymentParkingRecordList")
    h<ApiResponse<PageResult<ParkingRecordBean>>> getPrePaymentParkingRecords
    (@b_2("ParkingId") String parkingId);

    /**
     * 根据车牌号查找停车记录列表
     */
    @d_2
    @l("/V3/Parking/FindParkingRecordByPlateNumber")
    h<ApiResponse<PageResult<ParkingRecordBean>>> findParkingRecordByPlateNumber
    (@b_2("PlateNumber") String plate);

    /**
     * 我的车辆列表
     */
    @d_2
    @l("/V3/Parking/ListUserCar")
    h<ApiResponse<PageResult<CarBean>>> listUserCars(@b_2("empty_post_void_filed") String empty);

    /**
     * 删除车辆
     */
    @d_2
    @l("/V3/Parking/DeleteUserCar")
    h<ApiResponse<Object>> deleteUserCar(@b_2("Id") String id);

    /**
     * 修改车辆信息
     */
    @d_2
    @l("/V3/Parking/EditUserCar")
    h<ApiResponse<String>> editUserCar(@b_2("Id") String id,
                                       @b_2("PlateNumber") String plateNumber,
                                       @b_2("EngineNumber") String engineNumber,
                                       @b_2("VIN") String vin,
                                       @b_2("Color") int color,
                                       @b_2("CarBrandId") int brandId,
                                       @b_2("CarBrandFactorySeriesId") int seriesId);

    /**
     * 新增车辆
     */
    @d_2
    @l("/V3/Parking/NewUserCar")
    h<ApiResponse<Map<String, String>>> addUserCar(@b_2("PlateNumber") String plateNumber,
                                     @b_2("EngineNumber") String engineNumber,
                                     @b_2("VIN") String vin,
                                     @b_2("Color") int color,
                                     @b_2("CarBrandId") int brandId,
                                     @b_2("CarBrandFactorySeriesId") int seriesId);

    /**
     * 品牌列表
     */
    @d_2
    @l("/V3/Parking/CarBrandList")
    h<ApiResponse<ArrayList<CarBrandBean>>> getCarBrandList(@b_2("empty_post_void_filed") String empty);

    /**
     * 根据品牌ID获取车系列表
     */
    @d_2
    @l("/V3/Parking/CarBrandFactorySeriesList")
    h<ApiResponse<ArrayList<CarBrandSeriesBean>>> getCarBrandSeriesList(@b_2("CarBrandId") String brandId);

    /**
     * 获取离场待缴费记录
     */
    @d_2
    @l("/V3/Parking/GetLeavingParkingRecord")
    h<ApiResponse<ParkingRecordBean>> getLeavingParkingRecord
    (@b_2("ParkingChannelId") String channelId, @b_2("ParkingId") String parkingId);
}
