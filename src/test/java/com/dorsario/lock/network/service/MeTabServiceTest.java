package com.dorsario.lock.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.user.bean.AccountBean;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The Me tab's calls (LockApiService2, PaymentApi) against the stand-in server, as two signed-in
 * users: following and fans, the blacklist, feedback and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabServiceTest {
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

    private LoginBean register(String phone) {
        LockApiService2 anonymous = api(LockApiService2.class, null);
        anonymous.sendRegisterCode(phone, "86").toBlocking().single();
        ApiResponse<LoginBean> r = anonymous.register(phone, HashUtil.encrypt("secret"),
                server.lastCode("86", phone), "86", "device-" + phone).toBlocking().single();
        assertTrue(r.message, r.isSuccess());
        return r.data;
    }

    @Test
    public void followingShowsInBothListsUntilCancelled() {
        LoginBean ann = register("13800000001");
        LoginBean bob = register("13800000002");
        LockApiService2 annApi = api(LockApiService2.class, ann.token);
        LockApiService2 bobApi = api(LockApiService2.class, bob.token);

        assertTrue(annApi.concern(bob.id).toBlocking().single().isSuccess());
        PageResult<ConcernBean> fans = bobApi.getMyFansList(null, 20).toBlocking().single().data;
        assertEquals(1, fans.dataList.size());
        assertEquals(ann.id, fans.dataList.get(0).userId);
        assertFalse(fans.dataList.get(0).concern);
        assertEquals(1, bobApi.getMyInfo(0).toBlocking().single().data.concernByUserNum);

        annApi.cancelConcern(bob.id).toBlocking().single();
        assertTrue(annApi.getMyConcernList(null, 20).toBlocking().single().data.dataList.isEmpty());
    }

    @Test
    public void blockedUserIsListedUntilUnblocked() {
        LoginBean ann = register("13800000001");
        LoginBean bob = register("13800000002");
        LockApiService2 annApi = api(LockApiService2.class, ann.token);

        annApi.blockUser(bob.id).toBlocking().single();
        assertEquals(bob.id, annApi.getBlockList(ann.id).toBlocking().single().data.dataList.get(0).userId);
        annApi.cancelBlock(bob.id).toBlocking().single();
        assertTrue(annApi.getBlockList(ann.id).toBlocking().single().data.dataList.isEmpty());
        assertFalse(annApi.blockUser("no-such-user").toBlocking().single().isSuccess());
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackRefused() {
        LockApiService2 api = api(LockApiService2.class, register("13800000001").token);
        assertTrue(api.submitFeedback("13800000001", "The door was slow").toBlocking().single().isSuccess());
        assertFalse(api.submitFeedback("13800000001", "  ").toBlocking().single().isSuccess());
        assertEquals(1, server.feedback().size());
        assertEquals("The door was slow", server.feedback().get(0).get("Content").getAsString());
    }

    @Test
    public void walletShowsTheTradesAndTheBalance() {
        LoginBean ann = register("13800000001");
        server.addTrade("86", "13800000001", 2, "Top-up", 50);
        server.addTrade("86", "13800000001", 0, "Parking", 12.5);
        AccountBean account = api(PaymentApi.class, ann.token).getAccountInfo(0).toBlocking().single().data;
        assertEquals(37.5, account.balance, 0.001);
        PagedListItem<TradeInfoBean> page = api(LockApiService2.class, ann.token)
                .getTradeList(1, 20, 0, 0, (byte) 0).toBlocking().single().data;
        assertEquals(2, page.dataList.size());
        assertEquals(12.5, page.dataList.get(0).amount, 0.001);
        assertTrue(page.isLastPage);
    }
}
