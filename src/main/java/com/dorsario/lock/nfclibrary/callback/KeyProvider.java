package com.dorsario.lock.nfclibrary.callback;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;

/**
 * 密码提供者
 */
public interface KeyProvider {

    /**
     * 返回nfc密码
     *
     * @param chipId 锁的nfcId
     * @param nfcKey 上次传入的密码，是第一次则为ConciseNfcKey.EMPTY
     * @return nfc密码
     */
    ConciseNfcKey findKey(String chipId, ConciseNfcKey nfcKey);

}
