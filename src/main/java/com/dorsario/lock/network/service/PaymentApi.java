/*
 * Declares the form-encoded POST endpoints for bills, orders, payments, coupons and the PayOfLife
 * service. Retrofit, as configured by ApiClient, turns each method into a request to its path and
 * sends every @Field argument as a form field under the annotation's name. Each call returns an
 * Observable that sends the request only when subscribed and emits the body, parsed by Gson into
 * ApiResponse of the declared type. Paged lists use either numeric page and size fields or a
 * NextString value. Two paths are each declared twice, with different fields and result types.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.community.bean.LifePayCityBean;
import com.dorsario.lock.community.bean.PayAcountBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.pay.bean.MobileBean;
import com.dorsario.lock.community.pay.bean.OrderCheckBean;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.community.pay.bean.PhoneValueBean;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.bean.PayResultBean;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.dsq.bean.DsqBillDetailBean;
import com.dorsario.lock.dsq.bean.DsqBuildDataBean;
import com.dorsario.lock.dsq.bean.DsqSumPageBean;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.lock.user.bean.AccountBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface PaymentApi {

    /**
     * Sends the argument as BillOrderId; the parameter name string says nothing about the value,
     * so callers must pass the bill order id.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/deleteBill")
    Observable<ApiResponse<Object>> deleteBill (@Field("BillOrderId") String string);

    @FormUrlEncoded
    @POST("/Payment/CheckResult")
    Observable<ApiResponse<OrderCheckBean>> checkPayResult(@Field("OrderNo") String string);

    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/GetTelDetails")
    Observable<ApiResponse<MobileBean>> getMobileDetails(@Field("Tel") String tel);

    @FormUrlEncoded
    @POST("/Order/GetOrderDetail")
    Observable<ApiResponse<PropertyOrderBean>> getOrderDetail(@Field("OrderNo") String orderNo);

    /**
     * The field test is sent with whatever value is passed. Gson fills the declared LinkedHashMap
     * in the order keys appear in the JSON, so iterating the result keeps the server's order of
     * payment types.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getPaymentType")
    Observable<ApiResponse<LinkedHashMap<String,String>>> getPaymentTypes(@Field("test") String test);

    @FormUrlEncoded
    @POST("/Account/ReceiveCoupon")
    Observable<ApiResponse<CouponBean>> receiveCoupon(@Field("CouponId") String couponId);

    @FormUrlEncoded
    @POST("/V3/ManageBill/getBillDetail")
    Observable<ApiResponse<DsqBillDetailBean>> getBillDetail(@Field("BillOrderId") String string);

    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/DelUserAccounts")
    Observable<ApiResponse<Object>> deleteUserAccount(@Field("Id")String id);

    @FormUrlEncoded
    @POST("/LifeOfPay/CancelOrder")
    Observable<ApiResponse<Object>> cancelLifeOrder(@Field("Id")String id);

    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/GetUserAccounts")
    Observable<ApiResponse<ArrayList<PayAcountBean>>> getUserAccounts(@Field("empty_post_void_filed")String s);

    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/OrderDetail")
    Observable<ApiResponse<OrderDetailBean>> getYjfOrderDetail(@Field("OrderNo")String orderNo);

    /**
     * All five arguments are primitive ints, so each is always sent, including zero. There is no
     * way to leave a filter out of the form, unlike String fields, which Retrofit drops when null.
     */
    @FormUrlEncoded
    @POST("/LifeOfPay/LifeOrderList")
    Observable<ApiResponse<PagedListItem<PhoneOrderBean>>> getLifeOrderList(@Field("PageIndex")int index,
                                                                      @Field("PageSize")int size,
                                                                      @Field("OrderType")int type,
                                                                      @Field("PayStatus")int payStatus,
                                                                      @Field("Status")int status);

    /**
     * Shares its path with getTenantBills below but sends Page, PageSize, LandlordId and
     * TenantPhone, and parses the reply as PagedListItem; the declared result type alone decides
     * how Gson reads the same endpoint's JSON.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getTenantBillList")
    Observable<ApiResponse<PagedListItem<TenantBillBean>>> getTenantBillList(@Field("Page")int page,
                                                                @Field("PageSize")int size,
                                                                @Field("VillageId")String villageId,
                                                                @Field("LandlordId")String landlordId,
                                                                @Field("TenantPhone")String tenantPhone);

    /**
     * Posts to the same path as payWithChannel without a ThirdChannel field, and reads the data as
     * a PayResultBean instead of a string map.
     */
    @FormUrlEncoded
    @POST("/Payment/pay")
    Observable<ApiResponse<PayResultBean>> pay(@Field("ProductType") int productType,
                                         @Field("ProductId") String productId,
                                         @Field("Balance") String balance,
                                         @Field("CouponId") String couponId);

    /**
     * Adds ThirdChannel to the pay request and expects the data as string key-value pairs, which
     * Gson maps into the declared Map.
     */
    @FormUrlEncoded
    @POST("/Payment/pay")
    Observable<ApiResponse<Map<String,String>>> payWithChannel(@Field("ProductType") int productType,
                                                         @Field("ProductId") String productId,
                                                         @Field("Balance") String balance,
                                                         @Field("CouponId") String couponId,
                                                         @Field("ThirdChannel") String thirdChannel);

    /**
     * Start and end times travel as the decimal text of the longs, for example 86400000 becomes
     * "86400000". Items is one string, so the caller has to encode the item list into it before
     * the call.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/createBill")
    Observable<ApiResponse<Object>> createBill(@Field("BillTimeStart") long BillTimeStart,
                                         @Field("BillTimeEnd") long BillTimeEnd,
                                         @Field("LandlordId") String LandlordId,
                                         @Field("TenantId") String TenantId,
                                         @Field("Remark") String Remark,
                                         @Field("TenantPhone") String TenantPhone,
                                         @Field("Items") String Items);

    /**
     * The path has no leading slash, but because API_BASE_URL carries no path segment it resolves
     * to the same /V3/... URL as the slashed paths. The same holds for getCityTypes, getCompanies
     * and getCities.
     */
    @FormUrlEncoded
    @POST("V3/PayOfLife/YJF/QueryNormalOrder")
    Observable<ApiResponse<LifePayBillBean>> queryNormalOrder(@Field("CityId")String cityId,
                                                        @Field("Type")int type,
                                                        @Field("CompanyId") String companyId,
                                                        @Field("BillKey") String billKey,
                                                        @Field("BillMonth") String billMonth);

    /**
     * Amount goes out as the caller's string unchanged, so its number format is whatever the
     * caller builds; the two times are sent as decimal longs, as in createBill.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/editBillDetail")
    Observable<ApiResponse<Object>> editBillDetail(@Field("BillOrderId") String billId,
                                             @Field("BillTimeStart") long startAt,
                                             @Field("BillTimeEnd") long endAt,
                                             @Field("Amount") String amount,
                                             @Field("Remark") String remark,
                                             @Field("FeeType") String feeType);

    /**
     * Double arguments are turned into text through toString, so 12.5 is sent as "12.5" and
     * 10000000.0 as "1.0E7"; ints such as Payment and Catagory are plain decimal.
     */
    @FormUrlEncoded
    @POST("/Alipay/Pay")
     Observable<ApiResponse<String>> alipayPay(@Field("OrderId") String OrderId,
                                         @Field("Discrible") String Discrible,
                                         @Field("OrderAmount") double OrderAmount,
                                         @Field("PayAmount") double PayAmount,
                                         @Field("Payment") int Payment,
                                         @Field("CurrencyType") int CurrencyType,
                                         @Field("VirtualCoins") double VirtualCoins,
                                         @Field("Catagory") int Catagory,
                                         @Field("PostType") int PostType
    );

    /**
     * Pages with a NextString value instead of page numbers; Status is a string here, while
     * ProductType is an int that is always sent.
     */
    @FormUrlEncoded
    @POST("/Order/GetOrderList")
    Observable<ApiResponse<PageResult<PropertyOrderBean>>> getOrderList(@Field("ProductType") int productType,
                                                                  @Field("Status") String status,
                                                                  @Field("NextString") String nextString);

    @FormUrlEncoded
    @POST("/V3/ManageBill/GetOwnerTenants")
    Observable<ApiResponse<PageResult<DsqBuildDataBean>>> getOwnerTenants(@Field("VillageId") String villageId,
                                                                    @Field("ContactPhoneNum") String phoneNum,
                                                                    @Field("Page") int page,
                                                                    @Field("PageSize") int pageSize);

    /**
     * Same endpoint as getTenantBillList, but sends LandlordPhone and a numeric TenantStatus
     * instead of LandlordId, and parses the reply as DsqSumPageBean.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getTenantBillList")
    Observable<ApiResponse<DsqSumPageBean<DsqTenantBilBean>>> getTenantBills(@Field("VillageId") String villageId,
                                                                      @Field("TenantPhone") String phoneNum,
                                                                      @Field("LandlordPhone") String ownerPhoneNum,
                                                                      @Field("TenantStatus") int status,
                                                                      @Field("Page") int page,
                                                                      @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("V3/PayOfLife/YJF/GetCityTypes")
    Observable<ApiResponse<CityTypesBean>> getCityTypes(@Field("CityId")String cityId,@Field("CityName")String cityName);

    @FormUrlEncoded
    @POST("V3/PayOfLife/YJF/GetCompanies")
    Observable<ApiResponse<ArrayList<PayProjectsBean>>> getCompanies(@Field("Type") int type,
                                                               @Field("CityId") String cityId,
                                                               @Field("CityName") String cityName);

    /**
     * Every field is a String, so PayAmount, Type and SeqNum are sent exactly as the caller
     * formatted them; the reply is read as a flat string map.
     */
    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/MakeProductId")
    Observable<ApiResponse<Map<String,String>>> makeProductId(@Field("BillKey") String billKey,
                                                        @Field("PayAmount") String payAmount,
                                                        @Field("CompanyId") String companyId,
                                                        @Field("Type") String type,
                                                        @Field("SeqNum") String seqNum);

    @FormUrlEncoded
    @POST("/Advertisement/CheckCouponQR")
    Observable<ApiResponse<CouponBean>> checkCouponQr(@Field("Code") String code);

    /**
     * Takes an existing OrderNo and a ThirdChannel, the same channel field payWithChannel sends,
     * and returns a string map like that call.
     */
    @FormUrlEncoded
    @POST("/Payment/Continue")
    Observable<ApiResponse<Map<String,String>>> continuePayment(@Field("OrderNo") String OrderNo,
                                                          @Field("ThirdChannel") String channel);

    @FormUrlEncoded
    @POST("/Order/Cancel")
    Observable<ApiResponse<Map<String,String>>> cancelOrder(@Field("OrderNo") String orderNo);


    /**
     * Type is a String here, although getCities and getCompanies send Type as an int; both end up
     * as form text, so "1" and 1 post the same value.
     */
    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/OrderHistory")
    Observable<ApiResponse<PagedListItem<OrderHistoryBean>>> getOrderHistory(@Field("Type")String type,@Field("NextString")String NextString);

    @FormUrlEncoded
    @POST("/Order/GetNoPaymentOrderList")
    Observable<ApiResponse<PageResult<PropertyOrderBean>>> getNoPaymentOrders(@Field("ProductType") int type,
                                                                        @Field("NextString") String nextString);

    /**
     * TenantStatus is a String here but an int in getTenantBills; a null String is left out of the
     * form, which an int never can be.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getTenantOrderList")
    Observable<ApiResponse<PageResult<DsqTenantBilBean>>> getTenantOrders(@Field("TenantStatus") String Status,
                                                                    @Field("Page") int page,
                                                                    @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/Order/GetInfoForPayment")
    Observable<ApiResponse<PaymentInfoBean>> getPaymentInfo(@Field("ProductType") int type,
                                                      @Field("ProductId") String id);

    /**
     * getUnreceivedCoupons, getValidCoupons and getInvalidCoupons share this NextString plus
     * PageSize shape, and all three parse pages of CouponBean.
     */
    @FormUrlEncoded
    @POST("/Account/GetUnReceiveCouponList")
    Observable<ApiResponse<PageResult<CouponBean>>> getUnreceivedCoupons(@Field("NextString") String nextString,
                                                                   @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("V3/PayOfLife/YJF/GetCities")
    Observable<ApiResponse<LifePayCityBean>> getCities(@Field("Type") int type);

    @FormUrlEncoded
    @POST("/Account/GetValidCouponList")
    Observable<ApiResponse<PageResult<CouponBean>>> getValidCoupons(@Field("NextString") String nextString,
                                                              @Field("PageSize") int pageSize);

    @FormUrlEncoded
    @POST("/V3/ManageBill/Urge")
    Observable<ApiResponse<Object>> urgeBill(@Field("BillOrderId") String billOrderId);

    /**
     * Like getUserAccounts, sends only the placeholder field, and reads the reply as
     * PhoneValueBean.
     */
    @FormUrlEncoded
    @POST("/V3/PayOfLife/YJF/CreateTelOrder")
    Observable<ApiResponse<PhoneValueBean>> createTelOrder(@Field("empty_post_void_filed")String s);

    @FormUrlEncoded
    @POST("/Account/GetInvalidCouponList")
    Observable<ApiResponse<PageResult<CouponBean>>> getInvalidCoupons(@Field("NextString") String nextString,
                                                                @Field("PageSize") int pageSize);

    /**
     * The placeholder field takes an int here, so it is sent as its decimal text, for example 0 as
     * "0".
     */
    @FormUrlEncoded
    @POST("/Account/GetAccountInfo")
    Observable<ApiResponse<AccountBean>> getAccountInfo(@Field("empty_post_void_filed")int a);


    @FormUrlEncoded
    @POST("/Property/GetPropertyBillList")
    Observable<ApiResponse<PageResult<PropertyBillBean>>> getPropertyBills(@Field("NextString") String nextString,
                                                                     @Field("Status") int status);

    @FormUrlEncoded
    @POST("/Payment/ClientPaySuccess")
    Observable<ApiResponse<PayResultBean>> clientPaySuccess(@Field("OrderNo") String orderNo);

    /**
     * Sends the order number under the field name OrderNO exactly as spelled, which differs in
     * case from the OrderNo of the other order calls, and reads the reply as a PageResult.
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getTenantOrderDetail")
    Observable<ApiResponse<PageResult<DsqTenantBilBean>>> getTenantOrderDetail(@Field("OrderNO") String OrderNO);
}
