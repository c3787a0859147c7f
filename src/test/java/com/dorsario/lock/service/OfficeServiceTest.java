package com.dorsario.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.MeetingApi;
import com.dorsario.lock.network.service.VisitorApi;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.lock.service.visitor.util.VisitTypeUtil;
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
 * The Service tab's jobs through its services against the stand-in server (clocking in goes through
 * its screen in OfficeScreensTest): booking a
 * room and cancelling the meeting, inviting a visitor and revoking the invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeServiceTest {
    private static final String PHONE = "13800000009";
    private StandInServer server;
    private Retrofit retrofit;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        client.interceptors().add(chain -> chain.proceed(token == null ? chain.request()
                : chain.request().newBuilder().header("AccessToken", token).build()));
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.API_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        LockApiService2 accounts = retrofit.create(LockApiService2.class);
        accounts.sendRegisterCode(PHONE, "86").toBlocking().single();
        token = accounts.register(PHONE, "pw", server.lastCode("86", PHONE), "86", "device")
                .toBlocking().single().data.token;
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void bookedMeetingIsListedAndCanBeCancelled() {
        server.addMeetingRoom("r1", "Room 1", 8, "");
        MeetingApi meetings = retrofit.create(MeetingApi.class);
        assertEquals(1, meetings.getMeetingRoomList("", "y", 0, "", "", 1, 10)
                .toBlocking().single().data.getDataList().size());
        assertTrue(meetings.addMeeting("r1", "", 1, "Weekly", "1765785600", "1765789200", "", "[]", "[]")
                .toBlocking().single().isSuccess());

        List<MeetingBean> mine = meetings.getMyMeetingList("1765756800", "1765843200", 1, 10)
                .toBlocking().single().data.getDataList();
        assertEquals("Weekly", mine.get(0).getTitle());
        assertTrue(meetings.cancelMeeting(mine.get(0).getId()).toBlocking().single().data);
        assertEquals(6, server.meetings().get(0).get("AppMeetingStatus").getAsInt());
    }

    @Test
    public void invitedVisitorIsListedUntilRevoked() {
        VisitorApi visitors = retrofit.create(VisitorApi.class);
        DictBean dict = visitors.getConfigPair("1").toBlocking().single().data;
        String visitType = VisitTypeUtil.getTypeValue(dict.visitTypeList, "Visitor");
        ApiResponse<?> invite = visitors.inviteVisitor("Guest", "", "", "", "", visitType, "1", "p1", "a1",
                "13900000000", "Co", "1765785600", "1765789200", "[]").toBlocking().single();
        assertTrue(invite.isSuccess());

        List<VistorItem> list = visitors.getVisitList("", 1, 10).toBlocking().single().data.getDataList();
        assertEquals("Guest", list.get(0).Name);
        visitors.rejectInvitation(list.get(0).Id, "plans changed").toBlocking().single();
        assertEquals("2", server.visits().get(0).get("Status").getAsString());
    }
}
