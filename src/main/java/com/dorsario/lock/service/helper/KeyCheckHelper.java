/*
 * Decides asynchronously whether the user holds at least one usable key. verifyKeys loads the
 * non-special keys from LockDatabase through SubscribeHelper. checkKeysValid then tests them one
 * at a time and stops at the first that passes ShareUtil.hasShareAccess. The callback gets true
 * when a key passes, false when every key fails or loading throws, and null when no keys are
 * stored.
 */
package com.dorsario.lock.service.helper;

import app.rx.RxFactory;

import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.service.visitor.util.ShareUtil;

import java.util.List;

/**
 * 钥匙检验
 */

public class KeyCheckHelper{
    public static void verifyKeys(BooleanCallback callback){
        new SubscribeHelper().executeUITask(RxFactory.fromCallable(()->LockDatabase.getInstance().getNonSpecialKeys()),
                bean->{
                    if (bean.size()>0){
                        checkKeysValid(bean, false, callback);
                    }else{
                        callback.onResult(null);
                    }
                }, throwable->callback.onResult(false));
    }

    public static void checkKeysValid(List<KeyBean> keyList, boolean flag, BooleanCallback callback){
        // flag true means an earlier recursion found a passing key, so no further lookup is made.
        if (flag){
            callback.onResult(true);
        }else if(!flag && keyList.size()==0){
            callback.onResult(false);
        }else{
            // Only the head is tested; a failing or throwing key is removed from the caller's
            // list, which is mutated, and the method recurses, so n failing keys cost n lookups.
            KeyBean key = keyList.get(0);
            new SubscribeHelper().executeUITask(RxFactory.fromCallable(()->{
                // Only terminus keys need a device lookup; the others reach hasShareAccess with a
                // null pair.
                if (key.isTerminusKey){
                    return ShareUtil.findDevice(key);
                }
                 return null;
            }), pair -> {
                if (ShareUtil.hasShareAccess(null, null, key, pair)){
                    checkKeysValid(keyList, true, callback);
                }else{
                    keyList.remove(key);
                    checkKeysValid(keyList, false, callback);
                }
            }, throwable -> {
                keyList.remove(key);
                checkKeysValid(keyList, false, callback);
            });
        }
    }

    public interface BooleanCallback{
        void onResult(Boolean flag);
    }
}
