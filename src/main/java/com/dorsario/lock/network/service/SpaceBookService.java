/*
 * Declares Retrofit form-POST endpoints for booking spaces and meeting rooms: space lists and
 * details, booker records, schedules, placing and paying orders, order history, cities and order
 * cancellation, each returning an Observable of ApiResponse. getSpaceNum and getStockMonths share
 * the SpaceNum path but differ in inputs and result types: getSpaceNum sends a Time and reads
 * StockMeetMonthBean, while getStockMonths sends only SpaceId and reads StockMonthBean. In
 * getProductId, EndTime comes before StartTime in the parameter list, so positional callers must
 * pass the end time first. Paged calls combine NextString with PageSize.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meeting.bean.ProductIdBean;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetMonthBean;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.office.been.StockMonthBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.order.bean.WholeBean;
import com.dorsario.lock.lanyuan.station.been.LanYuanCity;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 会议预定相关接口
 */
public interface SpaceBookService {
    /**
     * 获取空间预定列表
     *
     * @param type       空间类型
     * @param cityId     城市id
     * @param villageId  小区id
     * @param PageSize   分页
     * @param NextString 分页
     * @return 空间预定列表
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/GetList")
    Observable<ApiResponse<PageResult<MeetingListBean>>> getSpaceBookList(@Field("Type") int type, @Field("CityId") String cityId,
                                                                 @Field("VillageId") String villageId,
                                                                 @Field("PageSize") int PageSize,
                                                                 @Field("NextString") String NextString);

    /**
     * 获取空间信息
     *
     * @param spaceId 空间id
     * @return 空间信息
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/SpaceInfo")
    Observable<ApiResponse<SpaceBookBean>> getSpaceInfo(@Field("SpaceId") String spaceId);

    /**
     * 设置使用人
     *
     * @param type        类型
     * @param phone       手机号
     * @param UserName    使用人名字
     * @param CompanyNo   营业执照号码
     * @param CompanyName 公司名字
     * @return id
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/SetBooker")
    Observable<ApiResponse<String>> setBooker(@Field("Type") int type, @Field("Phone") String phone, @Field("UserName") String UserName, @Field("IdNum") String IdNum, @Field("CompanyNo") String CompanyNo, @Field("CompanyName") String CompanyName);

    /**
     * 获取使用人列表
     *
     * @return 使用人列表
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/GetBookers")
    Observable<ApiResponse<List<ScheduledPartyBean>>> getBookers(@Field("empty_post_void_filed") int fields);

    /**
     * 获取预定空间日期排期表
     *
     * @param id SpaceId 空间id
     * @param CurrentTime 时间
     * @return 日期排期表
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/SpaceNum")
    Observable<ApiResponse<ArrayList<StockMeetMonthBean>>> getSpaceNum(@Field("SpaceId") String id, @Field("Time") long CurrentTime);

    /**
     * 下单接口
     * （产生订单信息）
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/GetProductId")
    Observable<ApiResponse<ProductIdBean>> getProductId(@Field("Amount") String Amount,
                                               @Field("BookerInfoId") String BookerInfoId,
                                               @Field("Count") String count,
                                               @Field("Type") int Type,
                                               @Field("EndTime") long EndTime,
                                               @Field("StartTime") long SatartTime,
                                               @Field("SpaceId") String SpaceId,
                                               @Field("Itype") String ITypebean,
                                               @Field("InvoiceType") String InvoiceTypebean,
                                               @Field("InvoiceTitle") String InvoiceTitlebean,
                                               @Field("VillageId") String VillageIdbean,
                                               @Field("Address") String Addressbean,
                                               @Field("TaxPlayerCode") String TaxPlayerCodebean,
                                               @Field("PhoneNumber") String PhoneNumbertbean,
                                               @Field("BankName") String BankNametbean,
                                               @Field("BankAccount") String BankAccounttbean);

    /**
     * 获取空间的月度排期
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/SpaceNum")
    Observable<ApiResponse<List<StockMonthBean>>> getStockMonths(@Field("SpaceId") String SpaceId);

    /**
     * 支付接口
     */
    @FormUrlEncoded
    @POST("/Payment/Pay")
    Observable<ApiResponse<Map<String, String>>> pay(@Field("ProductType") int ProductType, @Field("ProductId") String ProductId,
                                            @Field("ThirdChannel") String ThirdChannel);

    /**
     * Removes one booker record by its Id string; the reply has no typed payload.
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/DelBooker")
    Observable<ApiResponse<Object>> deleteBooker(@Field("Id") String Id);

    /**
     * Pages with NextString and PageSize, and filters by an int Status, returning a PageResult of
     * WholeBean.
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/HistoryOrder")
    Observable<ApiResponse<PageResult<WholeBean>>> getHistoryOrders(@Field("NextString") String nextString,
                                                           @Field("PageSize") int PageSize,
                                                           @Field("Status") int Status);

    /**
     * The bookid argument goes out under the form key SpaceBookId.
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/OrderInfo")
    Observable<ApiResponse<OrderDetailsBean>> getOrderInfo(@Field("SpaceBookId") String bookid);

    /**
     * Sends a Merchant string and gets back a plain List of LanYuanCity, not a paged result.
     */
    @FormUrlEncoded
    @POST("/V3/SpaceBook/GetCitys")
    Observable<ApiResponse<List<LanYuanCity>>> getCities(@Field("Merchant") String merchant);

    /**
     * Posts under /Order instead of the SpaceBook paths and takes OrderNo rather than a space or
     * booking id. The result is decoded as a string-to-string Map.
     */
    @FormUrlEncoded
    @POST("/Order/Cancel")
    Observable<ApiResponse<Map<String, String>>> cancelOrder(@Field("OrderNo") String orderNO);
}
