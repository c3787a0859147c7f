package com.dorsario.lock.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.ParkingApi;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/** My cars and their parking records (ParkingApi) against the stand-in server, as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ParkingServiceTest {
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

    private <T> T api(Class<T> service, String token) {
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                .header("AccessToken", token == null ? "" : token).build()));
        return new Retrofit.Builder().baseUrl("https://api.service.example").client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }

    private String signIn(String phone) {
        LockApiService2 anonymous = api(LockApiService2.class, null);
        anonymous.sendRegisterCode(phone, "86").toBlocking().single();
        ApiResponse<LoginBean> r = anonymous.register(phone, HashUtil.encrypt("secret"),
                server.lastCode("86", phone), "86", "device-" + phone).toBlocking().single();
        assertTrue(r.message, r.isSuccess());
        return r.data.token;
    }

    @Test
    public void addedCarListsItsUnpaidRecordUntilDeleted() {
        ParkingApi parking = api(ParkingApi.class, signIn("13800000011"));
        ApiResponse<Map<String, String>> added = parking.addUserCar("京A12345", "", "", 0, 0, 0).toBlocking().single();
        assertTrue(added.message, added.isSuccess());
        server.enterParking("p1", "North gate", "京A12345", 1_700_000_000L, 12.5);
        server.enterParking("p1", "North gate", "沪B54321", 1_700_000_000L, 8.0);

        PageResult<CarBean> cars = parking.listUserCars("").toBlocking().single().data;
        assertEquals(1, cars.dataList.size());
        PageResult<ParkingRecordBean> records = parking.getPaymentParkingRecords("").toBlocking().single().data;
        assertEquals(1, records.dataList.size());
        assertEquals("京A12345", records.dataList.get(0).PlateNumber);
        assertEquals(0, records.dataList.get(0).PayStatus);

        assertTrue(parking.deleteUserCar(added.data.get("Id")).toBlocking().single().isSuccess());
        assertTrue(parking.getPaymentParkingRecords("").toBlocking().single().data.dataList.isEmpty());
    }

    @Test
    public void sameCarTwiceIsRefused() {
        ParkingApi parking = api(ParkingApi.class, signIn("13800000012"));
        assertTrue(parking.addUserCar("京A12345", "", "", 0, 0, 0).toBlocking().single().isSuccess());
        assertFalse(parking.addUserCar("京A12345", "", "", 0, 0, 0).toBlocking().single().isSuccess());
    }
}
