package com.dorsario.lock.share.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorsario.lock.share.ShareActivity;
import com.dorsario.lock.share.ShareDispatcherFactory;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.lock.share.sina.api.WeiboApiClient;
import com.dorsario.lock.share.weibo.WeiboTokenStore;
import com.dorsario.stub.weibo.WeiboApiStandIn;
import com.dorsario.lock.SignedIn;
import com.dorsario.tjjrj.R;
import com.sina.weibo.sdk.auth.WebAuthHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing to Weibo: the user authorizes (the stand-in web login answers as the test says), edits
 * the status in the editor, and it is posted with the picture to the stand-in open API.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
    private WeiboApiStandIn weibo;
    private OriginalShareModel model;

    @Before
    public void setUp() throws Exception {
        weibo = new WeiboApiStandIn().start();
        // A static field, not reset in tearDown; each setUp overwrites it with the new server's
        // URL.
        WeiboApiClient.apiBaseUrl = weibo.baseUrl();
        // With no saved token, every share must go through authorization.
        WeiboTokenStore.clear();
        model = ShareModelHelper.createShareModel(ShareManager.Type.WEB_PAGE, "Title", "Summary",
                "http://example.com/a", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        weibo.stop();
    }

    private ShareActivity shareToWeibo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDispatcherFactory.create(host).share(host, model, ShareManager.ShareType.SINA);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }

    @Test
    public void cancelledAuthorizationEndsTheShare() {
        ShareActivity share = shareToWeibo();
        // A cancelled authorization closes the share screen without starting the editor and shows
        // share_auth_cancelled.
        assertTrue(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.share_auth_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingOverASelectionAtTheLimitReplacesIt() {
        WebAuthHandler.answerNextAuthorize(true);
        ShareActivity share = shareToWeibo();
        WeiboEditorActivity editor = Robolectric.buildActivity(WeiboEditorActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        // The editor cuts the text to its length limit, so max is the limit as read back.
        editor.editText.setText("x".repeat(300)); // cut to the limit
        int max = editor.editText.length();
        // Typing over a selection at the limit must be allowed: if the limit were 140, the result
        // would be 137 x characters followed by abc.
        editor.editText.getText().replace(max - 3, max, "abc");
        assertEquals("x".repeat(max - 3) + "abc", editor.editText.getText().toString());
    }

    @Test
    public void authorizedUserPostsTheEditedStatusWithThePicture() throws Exception {
        WebAuthHandler.answerNextAuthorize(true);
        ShareActivity share = shareToWeibo();
        Intent editorIntent = shadowOf(share).getNextStartedActivity();
        assertEquals(WeiboEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // A successful authorization stores a valid token before the editor opens.
        assertTrue(WeiboTokenStore.loadToken().isSessionValid());

        WeiboEditorActivity editor = Robolectric.buildActivity(WeiboEditorActivity.class, editorIntent).setup().get();
        // The last child of the edit text's parent is clicked as the send control.
        editor.editText.setText("Look at this");
        ((android.view.ViewGroup) editor.editText.getParent())
                .getChildAt(((android.view.ViewGroup) editor.editText.getParent()).getChildCount() - 1).performClick();
        // Posting goes over the network, so the test waits until a status is recorded and the
        // editor is closing.
        assertTrue(SignedIn.waitFor(() -> !weibo.statuses.isEmpty() && editor.isFinishing()));
        assertEquals(1, weibo.statuses.size());
        // The status begins with the typed text and a space; the app adds the rest.
        assertTrue(weibo.statuses.get(0).startsWith("Look at this "));
        // The post must carry the model's picture.
        assertTrue(weibo.withPicture.get(0));
        assertTrue(editor.isFinishing());
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(editor.getString(R.string.share_success))));
    }
}
