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

import retrofit.a.b_2;
import retrofit.a.d_2;
import retrofit.a.l;
import rx.h;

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
    @d_2
    @l("/V3/SpaceBook/GetList")
    h<ApiResponse<PageResult<MeetingListBean>>> getSpaceBookList(@b_2("Type") int type, @b_2("CityId") String cityId,
                                                                 @b_2("VillageId") String villageId,
                                                                 @b_2("PageSize") int PageSize,
                                                                 @b_2("NextString") String NextString);

    /**
     * 获取空间信息
     *
     * @param spaceId 空间id
     * @return 空间信息
     */
    @d_2
    @l("/V3/SpaceBook/SpaceInfo")
    h<ApiResponse<SpaceBookBean>> getSpaceInfo(@b_2("SpaceId") String spaceId);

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
    @d_2
    @l("/V3/SpaceBook/SetBooker")
    h<ApiResponse<String>> setBooker(@b_2("Type") int type, @b_2("Phone") String phone, @b_2("UserName") String UserName, @b_2("IdNum") String IdNum, @b_2("CompanyNo") String CompanyNo, @b_2("CompanyName") String CompanyName);

    /**
     * 获取使用人列表
     *
     * @return 使用人列表
     */
    @d_2
    @l("/V3/SpaceBook/GetBookers")
    h<ApiResponse<List<ScheduledPartyBean>>> getBookers(@b_2("empty_post_void_filed") int fields);

    /**
     * 获取预定空间日期排期表
     *
     * @param id SpaceId 空间id
     * @param CurrentTime 时间
     * @return 日期排期表
     */
    @d_2
    @l("/V3/SpaceBook/SpaceNum")
    h<ApiResponse<ArrayList<StockMeetMonthBean>>> getSpaceNum(@b_2("SpaceId") String id, @b_2("Time") long CurrentTime);

    /**
     * 下单接口
     * （产生订单信息）
     */
    @d_2
    @l("/V3/SpaceBook/GetProductId")
    h<ApiResponse<ProductIdBean>> getProductId(@b_2("Amount") String Amount,
                                               @b_2("BookerInfoId") String BookerInfoId,
                                               @b_2("Count") String count,
                                               @b_2("Type") int Type,
                                               @b_2("EndTime") long EndTime,
                                               @b_2("StartTime") long SatartTime,
                                               @b_2("SpaceId") String SpaceId,
                                               @b_2("Itype") String ITypebean,
                                               @b_2("InvoiceType") String InvoiceTypebean,
                                               @b_2("InvoiceTitle") String InvoiceTitlebean,
                                               @b_2("VillageId") String VillageIdbean,
                                               @b_2("Address") String Addressbean,
                                               @b_2("TaxPlayerCode") String TaxPlayerCodebean,
                                               @b_2("PhoneNumber") String PhoneNumbertbean,
                                               @b_2("BankName") String BankNametbean,
                                               @b_2("BankAccount") String BankAccounttbean);

    /**
     * 获取空间的月度排期
     */
    @d_2
    @l("/V3/SpaceBook/SpaceNum")
    h<ApiResponse<List<StockMonthBean>>> getStockMonths(@b_2("SpaceId") String SpaceId);

    /**
     * 支付接口
     */
    @d_2
    @l("/Payment/Pay")
    h<ApiResponse<Map<String, String>>> pay(@b_2("ProductType") int ProductType, @b_2("ProductId") String ProductId,
                                            @b_2("ThirdChannel") String ThirdChannel);

    /**
     * Id names the booker to remove. setBooker is documented to return an id for the booker it
     * creates.
     */
    @d_2
    @l("/V3/SpaceBook/DelBooker")
    h<ApiResponse<Object>> deleteBooker(@b_2("Id") String Id);

    /**
     * PageSize and Status are neighbouring ints, so passing them in swapped order compiles and
     * sends the page size as the status. NextString comes first here, unlike in getSpaceBookList.
     */
    @d_2
    @l("/V3/SpaceBook/HistoryOrder")
    h<ApiResponse<PageResult<WholeBean>>> getHistoryOrders(@b_2("NextString") String nextString,
                                                           @b_2("PageSize") int PageSize,
                                                           @b_2("Status") int Status);

    /**
     * Looks up one booking by its SpaceBookId; the bookid argument is sent under that key.
     */
    @d_2
    @l("/V3/SpaceBook/OrderInfo")
    h<ApiResponse<OrderDetailsBean>> getOrderInfo(@b_2("SpaceBookId") String bookid);

    /**
     * The cities come back as a plain list with no paging, unlike the space list.
     */
    @d_2
    @l("/V3/SpaceBook/GetCitys")
    h<ApiResponse<List<LanYuanCity>>> getCities(@b_2("Merchant") String merchant);

    /**
     * Cancelling is keyed by OrderNo and sits under /Order, not /V3/SpaceBook. It takes an order
     * number rather than the SpaceBookId used by getOrderInfo.
     */
    @d_2
    @l("/Order/Cancel")
    h<ApiResponse<Map<String, String>>> cancelOrder(@b_2("OrderNo") String orderNO);
}
