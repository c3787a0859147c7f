package app.redpacket.core;

/**
 * Told when a third-party payment (Alipay, WeChat Pay) reports success.
 */
public interface PaymentResultView {
    void onSuccess();
}
