package com.dorsario.lock.lanyuan;

import com.dorsario.lock.SignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meeting.bean.ProductIdBean;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetDayBean;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetMonthBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/** Booking a meeting room hour (SpaceBookService) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpaceBookingServiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }



    private ApiResponse<ProductIdBean> book(SpaceBookService api, long start) {
        return api.getProductId("50", "", "1", 2, start + 3600, start, "room1", "", "", "", "", "", "", "", "", "")
                .toBlocking().single();
    }

    @Test
    public void bookedHourIsTakenFromTheRoomsStock() {
        server.addSpace("room1", 2, "c1", "Room A", "50", 1);
        server.addSpace("desk1", 0, "c1", "Desk 1", "80", 4);
        SpaceBookService api = SignedIn.api(SpaceBookService.class, SignedIn.register(server, "13800000031", SignedIn.PASSWORD).token);

        List<MeetingListBean> rooms = api.getSpaceBookList(2, "c1", "", 20, "").toBlocking().single().data.dataList;
        assertEquals(1, rooms.size());
        assertEquals("room1", rooms.get(0).mId);

        ArrayList<StockMeetMonthBean> days = api.getSpaceNum("room1", 0L).toBlocking().single().data;
        StockMeetDayBean first = days.get(0).mStockMeetDayBeen.get(0);
        assertEquals(1, first.count);
        // 09:00 (GMT+8) of the first day listed, in seconds
        long nineOClock = java.time.LocalDate.parse(days.get(0).mDate)
                .atTime(9, 0).atZone(java.time.ZoneId.of("GMT+8")).toEpochSecond();

        assertTrue(book(api, nineOClock).isSuccess());
        assertEquals(0, api.getSpaceNum("room1", 0L).toBlocking().single().data.get(0).mStockMeetDayBeen.get(0).count);
        assertFalse(book(api, nineOClock).isSuccess());
    }
}
