package com.dorsario.lock.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.bean.MessageListBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.MessageService;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The read-status rule behind the door inbox (the sender sees 2 once the recipient read it),
 * through the app's MessageService and its beans; the screens are in MessageScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorInboxServiceTest {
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

    private Retrofit retrofit(String token) {
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        if (token != null) {
            client.interceptors().add(chain -> chain.proceed(
                    chain.request().newBuilder().header("AccessToken", token).build()));
        }
        return new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private LoginBean signUp(String phone) {
        LockApiService2 account = retrofit(null).create(LockApiService2.class);
        account.sendRegisterCode(phone, "86").toBlocking().single();
        ApiResponse<LoginBean> registered = account.register(phone, HashUtil.encrypt("secret"),
                server.lastCode("86", phone), "86", "device-" + phone).toBlocking().single();
        assertTrue(registered.message, registered.isSuccess());
        return registered.data;
    }

    @Test
    public void leftMessageReachesTheRecipientsInboxAndReportsRead() {
        LoginBean sender = signUp("13800000001");
        LoginBean recipient = signUp("13800000002");
        MessageService senderApi = retrofit(sender.token).create(MessageService.class);
        MessageService recipientApi = retrofit(recipient.token).create(MessageService.class);

        ApiResponse<InboxMsgBean> sent = senderApi.createMessage("AABBCCDDEEFF", 6, null, "13800000002", "86",
                "hello", 0, null, null, 1).toBlocking().single();
        assertTrue(sent.message, sent.isSuccess());
        assertEquals(recipient.id, sent.data.user.getUserId());

        MessageListBean inbox = recipientApi.getUnlockMessageList(null, null).toBlocking().single().data;
        assertEquals(1, inbox.inboxMessages.size());
        InboxMsgBean received = inbox.inboxMessages.get(0);
        assertEquals("hello", received.getText());
        assertEquals(sender.id, received.getFromUserId());
        assertNotNull(received.getExpireTime());
        // Nothing is newer than what was just synced.
        assertTrue(recipientApi.getUnlockMessageList(inbox.newerString, null).toBlocking().single()
                .data.inboxMessages.isEmpty());

        String id = String.valueOf(received.getMessageId());
        assertTrue(recipientApi.setUnlockMessageRead(null, id, null).toBlocking().single().isSuccess());
        HashMap<Long, Integer> status = senderApi.getReadStatus(id).toBlocking().single().data;
        assertEquals(Integer.valueOf(2), status.get(received.getMessageId()));
    }
}
