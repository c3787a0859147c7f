/*
 * Backs up locally stored keys to the server and restores them, encrypting the payload with a key
 * derived from the current user id. syncKeys reads the local keys off the main thread, then asks
 * the listener to confirm through a ReadyCallback before uploadKeys encrypts and sends them.
 * loadKeys likewise asks the callback before fetchKeys downloads, decrypts and inserts keys not
 * yet stored. Errors reach onError with a code and a ReadyCallback that retries the failed step: 0
 * means nothing to sync (no-op callback), 1 means the upload or download chain failed, and 2 means
 * reading or saving locally failed.
 */
package com.dorsario.lock.key.utils;

import android.text.TextUtils;

import app.rx.RxFactory;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.LockBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.AesUtils;
import com.dorsario.lock.library.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 钥匙同步的工具
 */
public final class KeySyncUtils {

    /**
     * Caller side of a restore: onLoad must eventually call onReady to start the download, and
     * onComplete follows a successful restore.
     */
    public interface KeySyncCallback {

        void onLoad(ReadyCallback callback);

        void onComplete();

        void onError(int type, ReadyCallback callback);

    }

    /**
     * Caller side of a backup: onPrepared receives the action that starts the upload, and
     * onSuccess follows a successful upload.
     */
    public interface SyncListener {

        void onPrepared(ReadyCallback callback);

        void onError(int type, ReadyCallback callback);

        void onSuccess();

    }

    public interface ReadyCallback {

        void onReady();

    }

    // 每两个字符取平均值，生成加解密用的 key
    private static String combinePairs(String accountId) {
        // Worked example: "ab" gives (97+98)/2 = 97, that is "a". An odd-length id drops its last
        // character, and an empty id yields an empty string.
        char[] chars = accountId.toCharArray();
        StringBuilder sb = new StringBuilder();
        char sum = 0;
        for (int i = 0; i < chars.length; i++) {
            sum += chars[i];
            if (i % 2 == 1) {
                sb.append((char) (sum / 2));
                sum = 0;
            }
        }
        return sb.toString();
    }

    private static ArrayList<LockBean> toKeyList(List<PairLockResponse> resultBackKeyResponses) {
        ArrayList<LockBean> result = new ArrayList<>();
        // Wraps each stored pair response in a LockBean, the form that is serialized for upload.
        for (PairLockResponse resultBackKeyResponse : resultBackKeyResponses)
            result.add(new LockBean(resultBackKeyResponse));
        return result;

    }

    public static void syncKeys(final BaseFragment fragment, final SyncListener listener) {
        final String key = combinePairs(SessionHelper.getCurrentUserId(fragment.getContext()));
        fragment.executeBkgTask(RxFactory.fromCallable(
                CommonKeyDao.getInstance(fragment.getContext())::listAll),
                resultBackKeyResponses -> {
                    if (0 == resultBackKeyResponses.size()) {
                        // With no local keys, the result is reported as code 0 with a no-op
                        // callback, so nothing is uploaded.
                        listener.onError(0, () -> { });
                    } else {
                        // The upload waits until the listener runs this callback, and it reuses
                        // the key and list read above.
                        listener.onPrepared(() -> uploadKeys(fragment, listener, key, resultBackKeyResponses));
                    }
                },
                throwable -> listener.onError(2, () -> syncKeys(fragment, listener)));
    }

    private static void uploadKeys(final BaseFragment fragment, final SyncListener listener, final String key, final List<PairLockResponse> resultBackKeyResponses) {
        // Step order matters: convert to LockBeans, fill in missing RSSI, serialize to JSON,
        // encrypt, then upload the encrypted string. fetchKeys reverses the decrypt and parse
        // steps using the same derived key.
        fragment.sendRequest(
                Observable.just(resultBackKeyResponses)
                    .map(KeySyncUtils::toKeyList)
                    .map(KeySyncUtils::fillRssi)
                    .map(keys -> AesUtils.aesEncrypt(key, GsonHolder.getDefault().toJson(keys)))
                    .flatMap(base64 -> ApiClient.getInstance().getNoticeApi().uploadLocalKeys(base64)),
                integerHttpResult -> listener.onSuccess(),
                throwable -> listener.onError(1, () -> uploadKeys(fragment, listener, key, resultBackKeyResponses)));
    }

    private static void fetchKeys(final BaseFragment fragment, final KeySyncCallback callback) {
        final String key = combinePairs(SessionHelper.getCurrentUserId(fragment.getContext()));
        final CommonKeyDao commonKeyDao = CommonKeyDao.getInstance(fragment.getContext());

        fragment.sendRequest(
                ApiClient.getInstance().getNoticeApi().downloadLocalKeys(""),
                result -> {
                    // An empty response means there is nothing to restore, and ends with code 0
                    // and a no-op callback.
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(0, () -> { });
                    } else {
                        // Decrypts and parses the list, then emits each LockBean converted back to
                        // a PairLockResponse, storing it only if its key id is not yet in the DAO.
                        // takeLast(1) keeps a single item, so the success handler runs once rather
                        // than once per key.
                        Observable observable = Observable.just(result)
                                .map(base64 -> (ArrayList) GsonHolder.getDefault().fromJson(AesUtils.aesDecrypt(key, base64), new KeyBeanListTypeToken().getType()))
                                .flatMap((Func1) (Func1<ArrayList, Observable>) Observable::from)
                                .map((Func1<LockBean, PairLockResponse>) LockBean::toDevice)
                                .doOnNext((Action1<PairLockResponse>) pair -> saveKeyIfAbsent(commonKeyDao, pair))
                                .takeLast(1);

                        // Runs the decrypt-and-save chain as a background task. Failures here
                        // report code 2, and the retry repeats the whole fetch, including the
                        // download.
                        fragment.executeBkgTask(observable,
                                integer -> callback.onComplete(),
                                throwable -> callback.onError(2, () -> fetchKeys(fragment, callback)));
                    }
                },
                throwable -> callback.onError(1, () -> fetchKeys(fragment, callback)));
    }

    private static ArrayList<LockBean> fillRssi(ArrayList<LockBean> lockBeans){
        for (LockBean lockBean : lockBeans) {
            // A zero RSSI counts as missing and is filled from the locally stored key with the
            // same MAC. The list is changed in place and then returned.
            if (0 == lockBean.beaconRssi){
                lockBean.beaconRssi = LockDatabase.getInstance().getKeyByMac(lockBean.getMac()).beaconRssi;
            }
        }
        return lockBeans;
    }

    public static void loadKeys(BaseFragment fragment, KeySyncCallback callback) {
        // Nothing is downloaded until the callback calls onReady.
        callback.onLoad(() -> fetchKeys(fragment, callback));
    }


    private static void saveKeyIfAbsent(CommonKeyDao commonKeyDao, PairLockResponse keyInfo) {
        System.out.println("key = " + keyInfo.getName());
        // Duplicates are detected by key id only. An existing entry is left unchanged, and lock
        // info is saved only for newly inserted keys.
        if (null == commonKeyDao.findById(keyInfo.getKeyId())) {
            commonKeyDao.insertKey(keyInfo.getName(), keyInfo);
            LockDatabase.getInstance().saveLockInfo(keyInfo);
        }
    }
}
