/*
 * Drives real-name review for a view: it uploads two ID photos and queries the stored real-name
 * details, each through its own helper and callback. Each callback returns early when isDetached
 * reports true, so results that arrive after the view has gone are dropped. Otherwise it forwards
 * the outcome to the matching RealNameView method.
 */
package app.redpacket.presenter;

import app.mvp.BasePresenter;
import app.redpacket.api.ReviewHelper;
import app.redpacket.api.ReviewInfoHelper;
import app.util.Base64Encoder;
import app.util.GzipUtil;
import redpacket.api.Callback;
import redpacket.request.base.BaseJsonObjectHelper;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.HashMap;
import java.util.Map;

public class RealNameReviewPresenter extends BasePresenter<RealNameReviewPresenter.RealNameView> {

    public void uploadIdPhoto(String photoPath1, String photoPath2) {
        BaseJsonObjectHelper<String> baseJsonObjectHelper = new ReviewHelper();
        // The callback is attached before post, so it is in place whenever the helper reports.
        baseJsonObjectHelper.setCallback(new IdPhotoCallback());
        Map<String, String> params = new HashMap<>();
        // Each file is gzip-compressed and then Base64-encoded on the calling thread, so large
        // photos cost time before the request is sent.
        String base1 = Base64Encoder.encode(GzipUtil.gzipFile(photoPath1));
        String base2 = Base64Encoder.encode(GzipUtil.gzipFile(photoPath2));
        params.put("pic_1", base1);
        params.put("pic_2", base2);
        baseJsonObjectHelper.post("https://rpv2.redpacket.example/api/hongbao/id-photo", params);
    }

    public void queryBankInfo() {
        BaseJsonObjectHelper<BankInfo> baseJsonObjectHelper = new ReviewInfoHelper();
        baseJsonObjectHelper.setCallback(new BankInfoCallback());
        baseJsonObjectHelper.get("https://rpv2.redpacket.example/api/hongbao/realname/info");
    }

    private class IdPhotoCallback implements Callback {

        @Override
        public void onError(String errorCode, String errorMsg) {
            if (isDetached()) {
                return;
            }

            view.showUploadError(errorCode, errorMsg);
        }

        @Override
        public void onSuccess(Object result) {
            // The cast matches ReviewHelper, whose success result is a String (empty on success).
            handleUploadResult((String) result);
        }

        public void handleUploadResult(String result) {
            if (isDetached()) {
                return;
            }

            view.showIdPhotoUploaded(result);
        }
    }

    private class BankInfoCallback implements Callback {

        @Override
        public void onError(String errorCode, String errorMsg) {
            if (isDetached()) {
                return;
            }

            view.showBankInfoError(errorCode, errorMsg);
        }

        @Override
        public void onSuccess(Object result) {
            // ReviewInfoHelper delivers a BankInfo holding realName and IDNo, which this cast
            // relies on.
            handleBankInfo((BankInfo) result);
        }

        public void handleBankInfo(BankInfo result) {
            if (isDetached()) {
                return;
            }

            view.showBankInfo(result);
        }
    }

    public interface RealNameView {

        void showUploadError(String errorCode, String errorMsg);

        void showIdPhotoUploaded(String result);

        void showBankInfoError(String errorCode, String errorMsg);

        void showBankInfo(BankInfo result);
    }
}
