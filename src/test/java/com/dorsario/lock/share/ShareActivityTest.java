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

import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.tencent.tauth.Tencent;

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
    private OriginalShareModel model;

    @Before
    public void setUp() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        model = ShareModelHelper.createShareModel(ShareManager.Type.WEB_PAGE, "Title", "Try this app ",
                "http://example.com/download", icon, RuntimeEnvironment.getApplication());
        Tencent.SHARED.clear();
    }

    private ShareActivity shareVia(ShareManager.ShareType type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDispatcherFactory.create(host).share(host, model, type);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }

    @Test
    public void smsOpensTheComposerWithSummaryAndLink() {
        ShareActivity activity = shareVia(ShareManager.ShareType.SMS);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals("Try this app http://example.com/download", sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqWithoutTheAppReportsItNotInstalled() {
        ShareActivity activity = shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(activity.getString(com.dorsario.tjjrj.R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(Tencent.SHARED.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqSendsTheBundleAndReportsTheUsersAnswer() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        Tencent.answerNextShare(false);
        ShareActivity cancelled = shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(cancelled.getString(com.dorsario.tjjrj.R.string.share_cancelled), ShadowToast.getTextOfLatestToast());

        Tencent.answerNextShare(true);
        shareVia(ShareManager.ShareType.QQ_FRIEND);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dorsario.tjjrj.R.string.share_success),
                ShadowToast.getTextOfLatestToast());
        Bundle sent = Tencent.SHARED.get(1);
        assertNotNull(sent);
        assertEquals("Title", sent.getString("title"));
        assertEquals("http://example.com/download", sent.getString("targetUrl"));
    }
}
