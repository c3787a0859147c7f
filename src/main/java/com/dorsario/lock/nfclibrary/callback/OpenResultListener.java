package com.dorsario.lock.nfclibrary.callback;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;

/**
 * nfc开门结果回调
 */
public interface OpenResultListener {

    /**
     * 开门结果回调
     *
     * @param nfcKey     nfc密码（包括mac地址，密码等相关信息），开门结果见 nfcKey.openDoorSuccess
     * @param needReport 是否需要上报（开门成功或失败时为true）
     */
    void onOpenResult(ConciseNfcKey nfcKey, boolean needReport);
}
