package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract that reports a transfer result in one call carrying both outcomes.
 */
public interface TransferView<V> extends Presenter<V> {

    /**
     * 显示转账结果
     * @param message 返回信息message
     * @param errorMessage 错误信息message
     * @param errorCode 错误信息code
     */
    void showTransferResult(String message, String errorMessage, String errorCode);
}
