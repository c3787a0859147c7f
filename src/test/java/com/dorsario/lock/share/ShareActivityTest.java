/*
 * Tests sharing one web-page model through each channel: SMS from the main screen's panel, QQ,
 * Qzone, and three WeChat types. shareVia builds a host activity, asks ShareDispatcherFactory to
 * share the model, checks that the started intent targets ShareActivity, and builds ShareActivity
 * from it, so the channel work runs during that activity's setup. A channel's app counts as
 * present only when a matching PackageInfo is installed in Robolectric's package manager.
 * Tencent.SHARED records the bundles the QQ paths send, and Tencent.answerNextShare scripts the
 * user's reply before each share.
 */
package com.dorsario.lock.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.lock.share.sms.SMSPackageManager;

import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a page through one channel: the host starts the share screen for that channel, which
 * hands the content to the channel and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Rebuilt in setUp and shared in every shareVia call, so each test starts from the same title
     * and URL.
     */
    private OriginalShareModel model;

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // A small blank bitmap is enough as the share icon; no test checks its pixels.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        model = ShareModelHelper.createShareModel(ShareManager.Type.WEB_PAGE, "Title", "Try this app ",
                "http://example.com/download", icon, RuntimeEnvironment.getApplication());
        // SHARED is static and keeps bundles between tests; clearing it here makes index 0 the
        // first share of the current test.
        Tencent.SHARED.clear();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private ShareActivity shareVia(ShareManager.ShareType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDispatcherFactory.create(host).share(host, model, type);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Fails early if the dispatcher started anything other than ShareActivity, before that
        // intent is used to build it.
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }

    @Test
    public void shareTheAppFromTheMeTabThroughSms() {
        // Tab value 2 opens the tab holding the share entry that view_share refers to.
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(com.dorsario.tjjrj.R.id.view_share).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, started).setup().visible().get();
        // The panel's content root holds one TextView per channel; the loop clicks the one whose
        // label matches the SMS channel's name resource.
        ViewGroup items = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(panel.getString(new SMSPackageManager(ShareManager.ShareType.SMS).getNameResId()))) {
                items.getChildAt(i).performClick();
            }
        }
        Intent sms = shadowOf(panel).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        // The body is the tsl_advantage text followed by a download link that is not the model's
        // URL, because this share starts from MainActivity and not from shareVia.
        assertEquals(main.getString(com.dorsario.tjjrj.R.string.tsl_advantage) + "http://webapp.download.example/go/download_app",
                sms.getStringExtra("sms_body"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void qqWithoutTheAppReportsItNotInstalled() {
        // No QQ package is installed in this test, so the share must stop with the not-installed
        // toast.
        ShareActivity activity = shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(activity.getString(com.dorsario.tjjrj.R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
        // Nothing may reach Tencent when the app is missing.
        assertTrue(Tencent.SHARED.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqSendsTheBundleAndReportsTheUsersAnswer() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under this name is what makes the QQ path treat QQ as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        // Answers the first share as cancelled and the second as successful, so one test covers
        // both toasts.
        Tencent.answerNextShare(false);
        ShareActivity cancelled = shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(cancelled.getString(com.dorsario.tjjrj.R.string.share_cancelled), ShadowToast.getTextOfLatestToast());

        Tencent.answerNextShare(true);
        shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dorsario.tjjrj.R.string.share_success),
                ShadowToast.getTextOfLatestToast());
        // Both shares record a bundle even though the first was cancelled: index 0 is the
        // cancelled one and index 1 the successful one.
        Bundle sent = Tencent.SHARED.get(1);
        assertNotNull(sent);
        assertEquals("Title", sent.getString("title"));
        assertEquals("http://example.com/download", sent.getString("targetUrl"));
    }

    @Test
    public void qzoneReceivesTheLinkAndReportsSuccess() {
        PackageInfo qzone = new PackageInfo();
        qzone.packageName = "com.qzone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qzone);
        Tencent.answerNextShare(true);
        ShareActivity activity = shareVia(ShareManager.ShareType.QQ_QZONE);
        assertEquals(activity.getString(com.dorsario.tjjrj.R.string.share_success), ShadowToast.getTextOfLatestToast());
        // Index 0 because this is the only share since setUp cleared SHARED.
        assertEquals("http://example.com/download", Tencent.SHARED.get(0).getString("targetUrl"));
    }

    /** WeChat as its open SDK finds it: the package signed with the certificate the SDK checks, telling its API level. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private signature constant by reflection so the installed package
        // carries exactly the signature the SDK compares against, without copying its value into
        // the test.
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) certificate.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata key as the installed app's open SDK level; the value is used
        // as it stands.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatGetsTheLinkForChatAndTimelineAndTheMiniProgramPage() throws Exception {
        installWeChat();
        // Every WeChat type needs the same install, so one install covers all three iterations.
        for (ShareManager.ShareType type : new ShareManager.ShareType[]{ShareManager.ShareType.WX,
                ShareManager.ShareType.WX_TIMELINE, ShareManager.ShareType.WX_MINIPROGRAM}) {
            ShareActivity activity = shareVia(type);
            assertTrue(type.name(), activity.isFinishing());
            // A WeChat share leaves as an intent to the com.tencent.mm package with the serialized
            // message in its extras.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            Bundle message = sent.getExtras();
            assertEquals("Title", message.getString("_wxobject_title"));
            assertEquals("http://example.com/download", message.getString("_wxwebpageobject_webpageUrl"));
            // Scene 1 only for the timeline; chat and mini-program both use scene 0.
            assertEquals(type == ShareManager.ShareType.WX_TIMELINE ? 1 : 0, message.getInt("_wxapi_sendmessagetowx_req_scene"));
            // The object identifier is what separates the mini-program share from the two web-page
            // shares, while all three carry the same webpageUrl.
            assertEquals(type == ShareManager.ShareType.WX_MINIPROGRAM ? "com.tencent.mm.sdk.openapi.WXMiniProgramObject"
                    : "com.tencent.mm.sdk.openapi.WXWebpageObject", message.getString("_wxobject_identifier_"));
        }
    }

    @Test
    public void weChatChatTimelineAndMiniProgramNeedWeChat() {
        for (ShareManager.ShareType type : new ShareManager.ShareType[]{ShareManager.ShareType.WX,
                ShareManager.ShareType.WX_TIMELINE, ShareManager.ShareType.WX_MINIPROGRAM}) {
            // Resets toasts each time so every assertion sees only the toast of the current type.
            ShadowToast.reset();
            ShareActivity activity = shareVia(type);
            assertEquals(type.name(), activity.getString(com.dorsario.tjjrj.R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
