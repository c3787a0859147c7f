/*
 * Posts a WeiboShareModel to Weibo through WeiboApiClient and reports the outcome to a
 * ShareCallback. share stores the activity, callback and model, shows a loading dialog, builds a
 * client from the stored token and asks SsoLoginHelper to authorize. If authorize returns true the
 * post goes out at once; otherwise onAuthSuccess rebuilds the client and posts. The API answers
 * through onComplete or onWeiboException, and each listener method returns early once the activity
 * is null or finishing.
 */
package com.dorsario.lock.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.WeiboShareModel;
import com.dorsario.lock.share.sina.api.WeiboApiClient;
import com.dorsario.lock.share.sina.api.model.ErrorResponse;
import com.dorsario.lock.share.sina.api.model.StatusResponse;
import com.dorsario.lock.share.weibo.WeiboTokenStore;
import com.dorsario.tjjrj.R;

public class WeiboShareTask implements RequestListener, SsoLoginHelper.SsoLoginListener {

    /**
     * Package-visible, like mCallback and shareModel, so UploadImageTarget can post and report
     * through them.
     */
    WeiboApiClient weiboApi;
    ShareCallback mCallback;
    WeiboShareModel shareModel;
    private Activity mActivity;
    private common.ui.widget.dialog.LoadingDialog progressDialog;
    /**
     * Guards the post in onAuthSuccess; it starts true and share sets it true again.
     */
    private boolean ready = true;
    private SsoLoginHelper ssoHelper;

    private void uploadShare() {
        // Image sources are tried in order: file path, then URL, then bitmap. A model marked as
        // having an image but holding none of the three sends no request.
        if (shareModel.hasImage()) {
            if (!TextUtils.isEmpty(shareModel.getImagePath())) {
                // Glide loads the file and UploadImageTarget posts the resulting bitmap; the
                // target is given no view.
                ShareFileManager.loadImageInto(shareModel.getImagePath(), new UploadImageTarget(this, null));
            } else if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
                weiboApi.uploadWithImageUrl(shareModel.getSummary(), shareModel.getImageUrl(), null, null, null, this);
            } else if (shareModel.getBitmap() != null) {
                // The model's bitmap data is decoded through ShareFileManager.decodeBytes before
                // upload.
                weiboApi.upload(shareModel.getSummary(), ShareFileManager.decodeBytes(shareModel.getBitmap()), null, null, this);
            }
        } else {
            // Without an image, a text-only status update is sent with the summary.
            weiboApi.update(shareModel.getSummary(), null, null, this);
        }
    }

    final void showAuthError() {
        if (null == mActivity || mActivity.isFinishing()) return;
        // Looks up the dialog resources only; no dialog is shown.
        mActivity.getString(R.string.auth_error_title);
        String packageName = mActivity.getPackageName();
        mActivity.getResources().getIdentifier("cancel", "string", packageName);
        mActivity.getResources().getIdentifier("ok", "string", packageName);
    }

    @Override
    public void onAuthCancelled() {
        if (null == mActivity || mActivity.isFinishing()) return;
        progressDialog.dismiss();
        ShareManager.showAuthCancelled();
    }

    @Override
    public void onAuthSuccess() {
        if (null == mActivity || mActivity.isFinishing()) return;
        // The client is rebuilt from the token store, so the post uses the token stored after
        // authorization.
        Oauth2AccessToken accessToken = WeiboTokenStore.loadToken();
        weiboApi = new WeiboApiClient(mActivity, "YOUR_WEIBO_APP_KEY", accessToken);
        if (ready) {
            uploadShare();
        }
    }

    @Override
    public void onAuthFailed() {
        if (null == mActivity || mActivity.isFinishing()) return;
        progressDialog.dismiss();
        ShareManager.showAuthFailed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != ssoHelper) ssoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(String response) {
        if (null == mActivity || mActivity.isFinishing()) return;
        // The dialog is dismissed before any outcome is reported, so every path below ends the
        // loading state.
        progressDialog.dismiss();
        if (TextUtils.isEmpty(response)) {
            if (null != mCallback) mCallback.onError(new ShareErrorCode(0));
            return;
        }
        // Responses are classified by raw prefix. A body starting with {"statuses" counts as
        // success only if it parses and totalNumber is above 0. A body starting with {"created_at"
        // counts as success directly, and anything else is error code 0.
        if (response.startsWith("{\"statuses\"")) {
            StatusResponse statuses = StatusResponse.parse(response);
            if (statuses != null && statuses.totalNumber > 0) {
                if (null != mCallback) mCallback.onComplete(null);
            } else {
                if (null != mCallback) mCallback.onError(new ShareErrorCode(0));
            }
        } else if (response.startsWith("{\"created_at\"")) {
            if (null != mCallback) mCallback.onComplete(null);
        } else {
            if (null != mCallback) mCallback.onError(new ShareErrorCode(0));
        }
    }

    @Override
    public void onWeiboException(WeiboException exception) {
        if (null == mActivity || mActivity.isFinishing()) return;
        progressDialog.dismiss();
        // The exception message is parsed as an error body; a null result goes to the generic
        // error branch.
        ErrorResponse errorResp = ErrorResponse.parse(exception.getMessage());
        // For the listed codes the stored token is cleared, so the next share authorizes again,
        // and showAuthError is posted to the UI thread. The callback is not called on this path.
        if (isRetryableError(errorResp)) {
            WeiboTokenStore.clear();
            mActivity.runOnUiThread(new ShowAuthErrorRunnable(this));
        } else {
            if (null != mCallback) mCallback.onError(new ShareErrorCode(0));
        }
    }

    public void share(Activity activity, BaseShareModel m, ShareCallback cb) {
        // Only a WeiboShareModel can be posted; any other model, including null, fails with code
        // 0.
        if (!(m instanceof WeiboShareModel)) {
            if (null != cb) cb.onError(new ShareErrorCode(0));
            return;
        }

        Oauth2AccessToken accessToken = WeiboTokenStore.loadToken();
        // Built from whatever token is stored before authorization; onAuthSuccess replaces it.
        weiboApi = new WeiboApiClient(activity, "YOUR_WEIBO_APP_KEY", accessToken);

        mActivity = activity;
        progressDialog = new common.ui.widget.dialog.LoadingDialog(activity);
        // Shown before authorizing, so it covers both the immediate and the deferred post.
        progressDialog.show("", false, null, true);
        mCallback = cb;
        shareModel = (WeiboShareModel) m;
        ssoHelper = new SsoLoginHelper();
        // A true result means the post is sent now; otherwise it waits for onAuthSuccess.
        if (ssoHelper.authorize(this, activity)) {
            uploadShare();
        } else {
            ready = true;
        }
    }

    /**
     * The error code is compared against four fixed strings. Any other code, or a missing parsed
     * response, is not retryable.
     */
    private boolean isRetryableError(ErrorResponse errResponse) {
        if (errResponse == null) {
            return false;
        }
        return "21332".equals(errResponse.errorCode) || "21315".equals(errResponse.errorCode) || "21319".equals(errResponse.errorCode) || "21327".equals(errResponse.errorCode);
    }

}
