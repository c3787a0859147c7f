package com.dorsario.lock.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Registration and login through the account service (LockApiService2, built as ApiClient builds
 * it, without the request-header interceptor), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private static final String PHONE = "13800000000";
    private StandInServer server;
    private LockApiService2 api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // The app's API host (ApiClient.API_BASE_URL); ServerHosts sends it to the stand-in.
        api = new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .client(HttpClientFactory.getDefaultClient())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(LockApiService2.class);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void logsInWithThePasswordItRegistered() {
        api.sendRegisterCode(PHONE, "86").toBlocking().single();
        String code = server.lastCode("86", PHONE);
        ApiResponse<LoginBean> registered =
                api.register(PHONE, HashUtil.encrypt("secret"), code, "86", "device-1").toBlocking().single();
        assertTrue(registered.message, registered.isSuccess());

        ApiResponse<LoginBean> login = api.login(PHONE, HashUtil.hash("secret"), "86", "device-1").toBlocking().single();
        assertTrue(login.message, login.isSuccess());
        assertEquals(PHONE, login.data.phoneNumber);
        assertNotNull(login.data.token);
    }
}
