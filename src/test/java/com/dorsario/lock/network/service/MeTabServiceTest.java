package com.dorsario.lock.network.service;

import com.dorsario.lock.SignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.lock.user.house.bean.FootmarkDetailsBean;
import com.dorsario.lock.user.house.bean.FootprintListBean;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.dorsario.lock.user.house.bean.UploadFileBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * The Me tab's calls (LockApiService2) against the stand-in server, as two signed-in
 * users: following and fans, the blacklist, footprints, the profile, the phone number and repair requests.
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


    private LoginBean register(String phone) {
        LockApiService2 anonymous = SignedIn.api(LockApiService2.class, null);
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
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, ann.token);
        LockApiService2 bobApi = SignedIn.api(LockApiService2.class, bob.token);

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
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, ann.token);

        annApi.blockUser(bob.id).toBlocking().single();
        assertEquals(bob.id, annApi.getBlockList(ann.id).toBlocking().single().data.dataList.get(0).userId);
        annApi.cancelBlock(bob.id).toBlocking().single();
        assertTrue(annApi.getBlockList(ann.id).toBlocking().single().data.dataList.isEmpty());
        assertFalse(annApi.blockUser("no-such-user").toBlocking().single().isSuccess());
    }

    @Test
    public void footprintCarriesItsLabelAndPictureAndCollectsLikesAndReplies() throws Exception {
        LoginBean ann = register("13800000001");
        LoginBean bob = register("13800000002");
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, ann.token);
        LockApiService2 bobApi = SignedIn.api(LockApiService2.class, bob.token);

        String labelId = annApi.addFootmarkLabel("Sunny").toBlocking().single().data.labelId;
        UploadFileBean slot = annApi.getUploadToken("jpg", "social", 1).execute().body().data.get(0);
        RequestBody picture = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", "image.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .addFormDataPart("key", slot.params.paramsKey)
                .addFormDataPart("token", slot.params.paramsToken).build();
        assertTrue(HttpClientFactory.getDefaultClient().newCall(new Request.Builder()
                .url("https://upload.qiniu.com").post(picture).build()).execute().isSuccessful());
        assertTrue(annApi.addFootmark(labelId, "A walk by the lake", slot.fileKey, "3x1", 0).toBlocking().single().isSuccess());
        assertFalse(annApi.addFootmark("", " ", "", "", 0).toBlocking().single().isSuccess());
        FootprintListBean posted = bobApi.getFootmarkList(ann.id, null, 20).toBlocking().single().data.dataList.get(0);
        assertEquals("Sunny", posted.labelsFootmark);
        byte[] served = HttpClientFactory.getDefaultClient().newCall(new Request.Builder()
                .url(posted.images.get(0)).build()).execute().body().bytes();
        assertEquals(3, served.length);

        bobApi.replyFootmark(posted.footmarkId, "", "", 1).toBlocking().single();
        bobApi.replyFootmark(posted.footmarkId, ann.id, "Nice view", 2).toBlocking().single();
        FootmarkDetailsBean details = annApi.getFootmarkDetails(posted.footmarkId).toBlocking().single().data;
        assertEquals(1, details.favourNum);
        assertEquals(1, details.replyNum);
        assertEquals("Nice view", annApi.getFootmarkReplies(posted.footmarkId, null, 20)
                .toBlocking().single().data.dataList.get(0).details);
        assertEquals(bob.id, annApi.getLikeMeList(null, 20).toBlocking().single().data.dataList.get(0).userId);
    }

    @Test
    public void profileEditsShowToTheUserAndToOthers() {
        LoginBean ann = register("13800000001");
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, ann.token);
        UserLabelService labels = SignedIn.api(UserLabelService.class, ann.token);

        annApi.setBaseInfo("1990-05-01", "A", "Teacher", 2, "Ann", ann.id, "Ann Lee").toBlocking().single();
        annApi.setSignature("Hello there").toBlocking().single();
        String hiking = labels.addLabel("Hiking").toBlocking().single().data.labelId;
        labels.addLabel("Chess").toBlocking().single();
        labels.setLabel(hiking).toBlocking().single();

        UserInfoBean seen = SignedIn.api(LockApiService2.class, register("13800000002").token)
                .getOtherUserInfo(ann.id).toBlocking().single().data;
        assertEquals("Ann", seen.getBaseInfo().getNickName());
        assertEquals("Teacher", seen.getBaseInfo().getJob());
        assertEquals(2, seen.getBaseInfo().getSex());
        assertTrue(seen.getBaseInfo().getAge() >= 35);
        assertEquals("Hello there", seen.getSignature());
        assertEquals(java.util.Collections.singletonList("Hiking"), seen.getLabels());
    }

    @Test
    public void phoneNumberChangesWithTheCodeSentToTheNewNumber() {
        LoginBean ann = register("13800000001");
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, ann.token);
        annApi.sendSwitchUserCode("13900000009", "86").toBlocking().single();
        String code = server.lastCode("86", "13900000009");

        assertFalse(annApi.switchAccount("13800000001", "13900000009", HashUtil.hash("wrong"), code, "86")
                .toBlocking().single().isSuccess());
        assertTrue(annApi.switchAccount("13800000001", "13900000009", HashUtil.hash("secret"), code, "86")
                .toBlocking().single().isSuccess());
        LockApiService2 anonymous = SignedIn.api(LockApiService2.class, null);
        assertTrue(anonymous.login("13900000009", HashUtil.hash("secret"), "86", "device-13800000001").toBlocking().single().isSuccess());
        assertFalse(anonymous.login("13800000001", HashUtil.hash("secret"), "86", "device-13800000001").toBlocking().single().isSuccess());
    }

    @Test
    public void repairRequestMovesThroughItsStates() {
        String token = register("13800000001").token;
        LockApiService2 api = SignedIn.api(LockApiService2.class, token);
        CommunityService community = SignedIn.api(CommunityService.class, token);
        community.createLifeMend("13800000001", "Ann", "Lake Park", "v1", "1-101", "h1", 1, "Tap leaks", "")
                .toBlocking().single();
        community.createLifeMend("13800000001", "Ann", "Lake Park", "v1", "1-101", "h1", 2, "No power", "")
                .toBlocking().single();
        List<RepairRecordBean> applied = api.getRepairList(0, 20, 0).toBlocking().single().data.dataList;
        assertEquals(2, applied.size());
        assertEquals("No power", applied.get(0).describe);

        community.cancelLifeMend(applied.get(0).id).toBlocking().single();
        server.startRepair(applied.get(1).id);
        assertFalse(community.deleteLifeMend(applied.get(1).id).toBlocking().single().isSuccess());
        assertTrue(api.confirmLifeMend(applied.get(1).id).toBlocking().single().isSuccess());
        assertEquals(applied.get(1).id, api.getRepairList(0, 20, 2).toBlocking().single().data.dataList.get(0).id);
        assertTrue(community.deleteLifeMend(applied.get(0).id).toBlocking().single().isSuccess());
        assertTrue(api.getRepairList(0, 20, 3).toBlocking().single().data.dataList.isEmpty());
    }
}
