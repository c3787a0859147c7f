/*
 * Calls the key endpoints of LockApiService directly against a StandInServer, without going
 * through any screen. setUp seeds a city, village v1, house h1 and one lock, then builds a
 * Retrofit client that sends the current token as the AccessToken header. It registers the guest
 * and then the owner, and has the owner apply for h1 and get approved. The token field is shared
 * state: register and login overwrite it, so each call runs as whichever user came last.
 */
package com.dorsario.lock.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The key jobs through the key service (LockApiService) against the stand-in server: sharing a key
 * and revoking it, visitors' keys, opening a door remotely.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyServiceTest {
    private static final String OWNER = "13800000001";
    private static final String GUEST = "13800000002";
    private StandInServer server;
    private LockApiService keys;
    private LockApiService2 accounts;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addLock("v1", "AABBCCDDEEFF", "Gate", "cipher", 0);
        // What ApiClient's RequestHeaderInterceptor does for a logged-in user: the AccessToken header.
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        // The token is read on each request rather than when the interceptor is built, so a later
        // login applies to every following call; with no token, the request goes out unchanged.
        client.interceptors().add(chain -> chain.proceed(token == null ? chain.request()
                : chain.request().newBuilder().header("AccessToken", token).build()));
        // The Gson converter and Rx call adapter make each call an observable, which the tests
        // block on with toBlocking().single().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.API_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        keys = retrofit.create(LockApiService.class);
        accounts = retrofit.create(LockApiService2.class);
        // The guest registers first, so the owner's token is the current one when applyForVillage
        // runs.
        register(GUEST);
        register(OWNER);
        assertTrue(keys.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single().isSuccess());
        // The server approves the owner for house h1, which is what lets the owner share keys on
        // it.
        server.approve("86", OWNER, "h1");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private void register(String phone) {
        accounts.sendRegisterCode(phone, "86").toBlocking().single();
        // The verification code is read back from the server's last code sent to that phone.
        token = accounts.register(phone, "pw", server.lastCode("86", phone), "86", "device").toBlocking().single().data.token;
    }

    private void login(String phone) {
        token = accounts.login(phone, "pw", "86", "device").toBlocking().single().data.token;
    }

    @Test
    public void aSharedKeyOpensUntilItIsRevoked() {
        // Seconds since the epoch, the unit of createAuth's start and end arguments.
        long now = System.currentTimeMillis() / 1000;
        // The key path joins village, house and lock MAC with colons. The recipients are a JSON
        // map from phone to name, and the key is valid from a minute ago to an hour from now.
        ApiResponse<String> shared = keys.createAuth("v1:h1:AABBCCDDEEFF", "", OWNER, "{\"" + GUEST + "\":\"Guest\"}",
                "Gate", "86", now - 60, now + 3600, "code", "0", "").toBlocking().single();
        assertTrue(shared.message, shared.isSuccess());
        // The owner's list of sent keys shows the name given for the guest.
        LockAuth sent = keys.listLocks(0, 0, "v1:h1:AABBCCDDEEFF").toBlocking().single().data.DataList.get(0);
        assertEquals("Guest", sent.userToName);

        login(GUEST);
        List<LockAuth> held = keys.listPrivateAuths("").toBlocking().single().data;
        assertEquals(1, held.size());
        assertTrue(keys.verifyKey(held.get(0).id, GUEST).toBlocking().single().isSuccess());

        login(OWNER);
        assertTrue(keys.undoAuth(sent.id, "").toBlocking().single().isSuccess());
        login(GUEST);
        // Once the key is revoked, verification returns error code -8.
        assertEquals(-8, keys.verifyKey(held.get(0).id, GUEST).toBlocking().single().errorCode);
    }

    @Test
    public void anExpiredKeyIsRefusedAndListedAsExpired() {
        long now = System.currentTimeMillis() / 1000;
        // The window ended an hour ago, and here the recipient is given as a bare phone number.
        keys.createAuth("v1:h1:AABBCCDDEEFF", "", OWNER, GUEST, "Gate", "86", now - 7200, now - 3600, "code", "0", "")
                .toBlocking().single();
        login(GUEST);
        // The expired key is missing from the held list but appears in the expired list, nested
        // village, then house, then keys.
        assertTrue(keys.listPrivateAuths("").toBlocking().single().data.isEmpty());
        List<VillageBean> expired = keys.listExpiredAuths("0").toBlocking().single().data;
        String id = expired.get(0).houses.get(0).keys.get(0).id;
        // Verifying the expired key returns error code -3.
        assertEquals(-3, keys.verifyKey(id, GUEST).toBlocking().single().errorCode);
    }

    @Test
    public void opensRemotelyOnlyTheDoorsOfTheUsersVillages() {
        server.addDoorStation("v1", "10.0.0.7");
        assertTrue(keys.openRemotely("10.0.0.7", null, null, null).toBlocking().single().isSuccess());
        // The server logs the remote open with the owner's phone.
        assertEquals(OWNER, server.remoteOpens().get(0).get("Phone").getAsString());

        login(GUEST);
        // As the guest, opening by the lock's MAC is refused, and the server's log of opens still
        // holds only the owner's one.
        assertFalse(keys.openRemotely("AA:BB:CC:DD:EE:FF", null, null, null).toBlocking().single().isSuccess());
        assertEquals(1, server.remoteOpens().size());
    }
}
