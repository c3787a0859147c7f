package app.redpacket.presenter2;

import app.redpacket.presenter.LogPresenter;
import app.util.ErrorLogManager;
import app.view.ShareActionView;

/**
 * Reports a share click's landing page as a log through an owned LogPresenter, and clears the
 * error log once the report succeeds; it has no view of its own.
 */
public class SharePresenter implements LogPresenter.LogView, ShareActionView {

    private LogPresenter logPresenter = new LogPresenter();

    public SharePresenter() {
        logPresenter.attachView(this);
    }

    @Override
    public void onShareClick(String LandingPage) {
        logPresenter.reportLog(LandingPage);
    }

    @Override
    public void onLogSuccess(String logMessage) {
        //清理日志
        ErrorLogManager.getInstance().clearLog();
    }

    /**
     * A failed report leaves the log uncleared.
     */
    @Override
    public void onLogError(String errorCode, String logMessage) {

    }


}
