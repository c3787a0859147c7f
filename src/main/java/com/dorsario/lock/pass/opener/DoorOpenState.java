/*
 * Tracks the Bluetooth and remote unlock attempts that can run together for one door, so the first
 * reply decides the outcome. Callers register each attempt with addKey and remove its slot when
 * its reply arrives. While getKeyCount equals getKeyAddCount, no slot has been removed, so the
 * current reply is the first one. successFlag and mErrorCode carry the first reply's outcome over
 * to the second reply.
 */
package com.dorsario.lock.pass.opener;

import android.util.SparseArray;

import com.dorsario.lock.pass.domain.WraperKey;

import rx.Subscription;

public class DoorOpenState {
    /**
     * 遥控开锁请求句柄
     */
    private Subscription subscription;

    /**
     * 开锁错误码
     */
    private int mErrorCode = -1;

    private SparseArray<WraperKey> keys = new SparseArray<>();
    private boolean successFlag ;
    /**
     * Only ever incremented and never reset, so it matches keys.size() only until a slot is
     * removed.
     */
    private int keyAddCount ;

    //维护状态机数据

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * At most two slots, keyed by open mode. Adding a mode again replaces its slot but still
     * raises keyAddCount, and a third distinct mode is dropped.
     */
    public void addKey(WraperKey key) {
        if (keys.size() < 2) {
            keys.put(key.getOpenMode(), key);
            keyAddCount++;
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void clearSubscription() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
    }

    public int getKeyAddCount() {
        return keyAddCount;
    }

    /**
     * 移除key并设置成功
     *
     * @param type 0 为蓝牙 1 为遥控
     */
    public void setFlagAndRemoveKey(int type) {
        successFlag = true;
        removeKey(type);
    }

    public void removeKey(int keyPos) {
        if (keys.size() > 0) {
            keys.delete(keyPos);
        }
    }

    public int getKeyCount() {
        return keys.size();
    }

    /**
     * 集合中keys为空则为true，否则为false
     */
    public boolean isEmpty() {
        return keys.size() == 0;
    }

    /**
     * 打开失败时移除key，返回是否已有一种方式开锁成功
     */
    public boolean removeKeyAndCheckRemoteFlag(int keyPos) {
        removeKey(keyPos);
        return successFlag;
    }

    /**
     * 打开成功时移除key，返回是否已有一种方式开锁成功
     */
    public boolean removeKeyAndCheckFlag(int keyPos) {
        removeKey(keyPos);
        return successFlag;
    }

    public int resetFlagAndRemoveKey(int keyPos) {
        successFlag = false;
        removeKey(keyPos);
        return keys.size();
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
