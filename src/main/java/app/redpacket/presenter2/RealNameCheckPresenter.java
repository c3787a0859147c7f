/*
 * Serves as the view of its own RealNameReviewPresenter. checkBind and bindAccount start that
 * presenter's lookup and upload, and its four result callbacks are relayed to the attached
 * RealNameCheckView.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RealNameReviewPresenter;
import app.redpacket.presenter.RealNameReviewPresenter.RealNameView;
import app.view.RealNameCheckPresenterView;
import app.view.RealNameCheckView;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Forwards real-name lookups and ID photo uploads to RealNameReviewPresenter and routes each result to
 * the matching RealNameCheckView callback.
 */
public class RealNameCheckPresenter extends BasePresenter<RealNameCheckView> implements RealNameView, RealNameCheckPresenterView<RealNameCheckView> {

    private RealNameReviewPresenter bindManager;

    public RealNameCheckPresenter() {
        bindManager = new RealNameReviewPresenter();
        // Attached once here and detached in detachView, so each instance owns one inner presenter
        // for its lifetime.
        bindManager.attachView(this);
    }

    @Override
    public void checkBind() {
        bindManager.queryBankInfo();
    }

    @Override
    public void bindAccount(String idCard, String picUrl) {
        // idCard and picUrl become photoPath1 and photoPath2, which uploadIdPhoto gzips as files.
        bindManager.uploadIdPhoto(idCard, picUrl);
    }


    @Override
    public void showBankInfo(BankInfo bean) {
        // Only realName and IDNo reach the view.
        mView.onRealNameLoaded(bean.realName, bean.IDNo);
    }

    @Override
    public void showBankInfoError(String code, String error) {
        mView.onBankInfoError(code, error);
    }

    @Override
    public void showIdPhotoUploaded(String picUrl) {
        mView.onIdPhotoUploaded(picUrl);
    }

    @Override
    public void showUploadError(String code, String msg) {
        mView.onUploadError(code, msg);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Once detached, the inner presenter's callbacks hit isDetached and return, so late
        // replies no longer reach this presenter.
        bindManager.detachView();
    }
}
