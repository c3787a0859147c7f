/*
 * Opens one door for a key by local Bluetooth, by a server-side remote request, or by both at
 * once, and reports success or failure to an OpenListener. open checks the key's time window or
 * asks the server to verify it, then dispatchOpen starts the channels. Bluetooth replies arrive in
 * onSuccess and onFail, and remote replies arrive in the subscriber inside openRemote. Every reply
 * consults the shared DoorOpenState: the first reply reports, and the second reports only if the
 * first did not settle the outcome. Results are posted as Messages to a main-looper Handler, which
 * handleMessage turns into listener calls.
 */
package com.dorsario.lock.pass.opener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.tracking.StatsReporter;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import com.dorsario.lock.library.util.NetworkUtils;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.OpenLockBasicResponse;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.tjjrj.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoorOpener implements ResultCallback, Handler.Callback{
    private final Context mContext;
    private final WraperKey mKeyBean;
    /**
     * 是否即支持遥控，又支持可视）对讲
     */
    private boolean talkRemoteEnabled = false;
    private final LockManager lockManager;


    private final DoorOpenState openState;

    /**
     * 授权请求句柄
     */
    private Subscription authSubscription;

    /**
     * 安全验证码
     */
    private String dynamicCode;

    /**
     * 生成安全验证码使用的随机数
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private long startOpenTime;

    private final Handler mHandler;
    private OpenListener mListener;
    private Subscription remoteOpenSubscription;

    public DoorOpener(Context context, WraperKey key) {
        mContext = context.getApplicationContext();
        mKeyBean = key;
        this.openState = new DoorOpenState();
        lockManager = LockManager.getInstance(mContext);
        // The Handler runs on the main looper with this object as its callback, so listener calls
        // made from handleMessage happen on the main thread, whatever thread posted the Message.
        mHandler = new Handler(Looper.getMainLooper(), this);

        //判断是否支持双向视屏对讲
        if (mKeyBean.getKey().isSupportTalk() && mKeyBean.getKey().isSupportRemote()) {
            // Set only when the key supports both talk and remote. In that case openRemote retries
            // over Bluetooth after a refused remote reply instead of reporting failure.
            talkRemoteEnabled = true;
        } else {
            talkRemoteEnabled = false;
        }
    }

    /**
     * 取消上次的授权请求
     */
    private void cancelAuthSubscription() {
        // The field keeps its value after unsubscribing, and isOpening checks isUnsubscribed
        // rather than null.
        if (authSubscription != null) {
            if (!authSubscription.isUnsubscribed()) {
                authSubscription.unsubscribe();
            }
        }
    }

    private String getUserPhone() {
        DBUser user = SessionHelper.getCurrentUser(mContext);
        // Returns an empty string when no user is signed in, so the lock calls still receive a
        // non-null phone.
        return user != null ? user.getPhone() : "";
    }

    private void openRemote(final WraperKey key, final String openWord) {
        final KeyBean bean = key.getKey();

        // Keys without remote support return here, so no remote slot enters DoorOpenState.
        if (!bean.isSupportRemote()) {
            return;
        }

        // Registers the remote slot before the request is built, so the counts already include it
        // when any reply is handled.
        openState.addKey(key);

        // The callable runs on the io scheduler chosen below, so the LockDatabase lookups happen
        // off the main thread. flatMap then passes the map's values to openRemotely.
        remoteOpenSubscription = RxFactory.fromCallable(() -> {
            //获取门禁机对应的小区
            VillageBean village = LockDatabase.getInstance().getVillageOfKey(bean);
            Map map = new HashMap();
            map.put("MacAddress", bean.getNoColonMac());
            map.put("VillageId", village.id);
            map.put("OpenWord", openWord);

            //可能存在多幢公寓，多门禁机，需要指定用户所在的楼栋
            String houseId = bean.houseId;
            // BuildingId is added only when the key names a house whose record has a building id.
            // Otherwise map.get returns null and openRemotely receives null for it.
            if (!TextUtils.isEmpty(houseId)) {
                HouseBean house = LockDatabase.getInstance().getHouse(houseId);
                if (house != null && !TextUtils.isEmpty(house.buildingId)) {
                    map.put("BuildingId", house.buildingId);
                }
            }
            return map;
        }).flatMap(map ->
                ApiClient.getInstance().getNoticeApi().openRemotely(
                        (String) map.get("MacAddress"),
                        (String) map.get("VillageId"),
                        (String) map.get("BuildingId"),
                        (String) map.get("OpenWord"))
        )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // As the first reply, a remote success cancels every request and the
                        // Bluetooth connection, sets the success flag, removes slot 1 and posts
                        // success. As the second reply, it posts only if Bluetooth had not already
                        // succeeded.
                        if(openState.getKeyCount() == openState.getKeyAddCount()){
                            cancel();
                            openState.setFlagAndRemoveKey(1);
                            sendResultMessage(new OpenLockBasicResponse(key.getKeyMacAddress()), 1);
                        }else{
                            if(!openState.removeKeyAndCheckFlag(1)) {
                                sendResultMessage(new OpenLockBasicResponse(key.getKeyMacAddress()), 1);
                            }
                        }

                    } else {
                        // A refused remote request retries over Bluetooth with the same open word;
                        // openWithCode turns this mode-1 copy back into mode 0.
                        if(talkRemoteEnabled) {
                            openWithCode(key, openWord);
                        }else {
                            // As the first reply, a refusal clears the flag and removes slot 1. It
                            // reports only if no Bluetooth slot remains; otherwise the later
                            // Bluetooth reply reports.
                            if (openState.getKeyCount() == openState.getKeyAddCount()) {
                                int resultCount = openState.resetFlagAndRemoveKey(1);
                                if (resultCount == 0) {
                                    // Integer.MIN_VALUE becomes -1 in notifyOpenFailure whenever
                                    // response.message is non-null.
                                    notifyOpenFailure(Integer.MIN_VALUE, 1, response.message);
                                }
                            } else {
                                // As the second reply, when Bluetooth did not succeed, the refusal
                                // reports the code onFail saved. The initial -1 means none was
                                // saved, so the server message is used instead, and 8001 is passed
                                // on as 1073741824.
                                if (!openState.removeKeyAndCheckRemoteFlag(1)) {
                                    int errorCode = openState.getErrorCode();
                                    if (errorCode == -1) {
                                        notifyOpenFailure(Integer.MIN_VALUE, 1, response.message);
                                    } else {
                                        if (errorCode == 8001) {
                                            notifyOpenFailure(1073741824, 0, response.message);
                                        }else{
                                            onFailure(errorCode, 0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, throwable -> {
                    // Only a TaskException supplies text. Otherwise the message stays null, and
                    // notifyOpenFailure uses OpenResult's text for the code.
                    String remoteOpenErrorMsg = null;
                    if (throwable instanceof TaskException) {
                        remoteOpenErrorMsg = ((TaskException) throwable).desc;
                    }
                    // Handled like a refused response, except that a thrown error never triggers
                    // the Bluetooth retry, even for talk-capable keys.
                    if (openState.getKeyCount() == openState.getKeyAddCount()) {
                        int resultCount = openState.resetFlagAndRemoveKey(1);
                        if (resultCount == 0) {
                            notifyOpenFailure(Integer.MIN_VALUE, 1, remoteOpenErrorMsg);
                        }
                    } else {
                        if (!openState.removeKeyAndCheckRemoteFlag(1)) {
                            int errorCode = openState.getErrorCode();
                            if (errorCode == -1) {
                                notifyOpenFailure(Integer.MIN_VALUE, 1, remoteOpenErrorMsg);
                            } else {
                                if (errorCode == 8001) {
                                    notifyOpenFailure(1073741824, 0, remoteOpenErrorMsg);
                                } else {
                                    onFailure(errorCode, 0);
                                }
                            }
                        }
                    }
                });
        // Passing the subscription to DoorOpenState lets a later dispatchOpen drop it through
        // clearSubscription.
        openState.setSubscription(remoteOpenSubscription);


        StatsReporter.reportEventValue(mContext, "Click_Service_door_scene", "点击开锁");

    }

    private void cancel() {
        // Stops the verify request, the remote request and the Bluetooth connection to this key's
        // address.
        cancelAuthSubscription();
        cancelRemoteSubscription();
        stopOpenTask();
    }

    private void openLocalKey(WraperKey key) {
        // Locally stored keys open by address through clearKey, and other keys open through
        // encryptKey with the primary key. Both report to onSuccess or onFail, and neither
        // registers a slot in DoorOpenState.
        if (key.isLocalKey()) {
            lockManager.clearKey(key.getKeyMacAddress(), this);
        } else {
            lockManager.encryptKey(key.getPrimaryKey(), this);
        }
    }

    private void openByCategory(WraperKey key) {
        if (key.getCategory() == KeyCategory.DSLOCK) {
            openLocalKey(key);
        } else {
            // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999. It is sent as the
            // open word only for ShuangMo keys; otherwise null is sent.
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            String openWord = key.getKey().isSupportShuangMo() ? code : null;
            lockManager.addRemoteKey(key.getKeyMacAddress(), getUserPhone(), 0, openWord, this);
        }
        startOpenTime = System.currentTimeMillis();
    }

    private void cancelRemoteSubscription() {
        if (remoteOpenSubscription != null) {
            if (!remoteOpenSubscription.isUnsubscribed()) {
                remoteOpenSubscription.unsubscribe();
            }
        }
    }

    /**
     * 打开集合中绑定的门禁机
     * @param isSupportRemote 是否同时尝试遥控开锁
     */
    public void open(boolean isSupportRemote) {
        // Locally stored keys skip every check, and keys with IsLimitOpen above 0 go straight to
        // dispatchOpen.
        if (mKeyBean.isLocalKey()) {
            openByCategory(mKeyBean);
        } else if (mKeyBean.getKey().IsLimitOpen > 0) {
            dispatchOpen(mKeyBean, isSupportRemote);
        } else {
            // Time-limited keys, meaning authType 2 or 5 with type above 90 or equal to 13, are
            // checked against startTime and endTime in seconds.
            if ((mKeyBean.getKey().authType == 2 || mKeyBean.getKey().authType == 5)
                    && (mKeyBean.getKey().type > 90 || mKeyBean.getKey().type == 13)) {
                //判断限时权限钥匙的有效期
                long currentTime = System.currentTimeMillis() / 1000;
                // A start time of 0 or less deletes the key from the database and fails with the
                // not-in-time message.
                if (mKeyBean.getKey().startTime <= 0L) {
                    LockDatabase.getInstance().deleteKey(mKeyBean.getKey().id);
                    if (mListener != null) {
                        mHandler.post(() -> {

                        });
                    }
                    // what 1 with arg1 -1 and arg2 a string resource, which handleMessage formats
                    // with the key name.
                    Message.obtain(mHandler, 1, -1, R.string.key_error_not_in_time).sendToTarget();
                } else {
                    if (mKeyBean.getKey().startTime <= currentTime) {
                        // An endTime of 0 or less means the key has no end. For example, with now
                        // at 1000 and start at 900, an end of 0 opens, while an end of 950 fails
                        // as overdue.
                        if (mKeyBean.getKey().endTime <= 0 || mKeyBean.getKey().endTime >= currentTime) {
                            dispatchOpen(mKeyBean, isSupportRemote);
                        } else {
                            Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
                        }
                    } else {
                        Message.obtain(mHandler, 1, -1, R.string.key_error_not_in_time).sendToTarget();
                    }
                }
            } else {
                // authType 0 keys need online verification. Network and login are checked first,
                // and dispatchOpen follows only when verifyKey succeeds.
                if (mKeyBean.getKey().authType == 0) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        Message.obtain(mHandler, 1, -1, R.string.network_error).sendToTarget();
                    } else {
                        if(!SessionHelper.isLoggedIn(mContext)) {
                            Message.obtain(mHandler, 1, -1, R.string.lock_failure).sendToTarget();
                            return;
                        }
                        Observable<? extends ApiResponse> authObservable = ApiClient.getInstance().getNoticeApi().verifyKey(mKeyBean.getKey().id, SessionHelper.getCurrentPhone(mContext));
                        // Any earlier verify request is dropped before the new one subscribes, so
                        // only one of them can call back.
                        cancelAuthSubscription();
                        authSubscription = authObservable
                                .subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> {
                                    if (response.isSuccess()) {
                                        dispatchOpen(mKeyBean, isSupportRemote);
                                    } else {
                                        // Error codes -3 and -8 both show the overdue message.
                                        // Other refusals pass the server's text in obj with arg2
                                        // set to -1.
                                        if (response.errorCode == -3) {
                                            Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
                                        } else if (response.errorCode == -8) {
                                            Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
                                        } else {
                                            Message.obtain(mHandler, 1, -1, -1, response.message).sendToTarget();
                                        }
                                    }
                                }, throwable -> {
                                    // Any thrown error is shown as a network error.
                                    Message.obtain(mHandler, 1, -1, R.string.network_error).sendToTarget();
                                });
                    }
                } else {
                    // Keys with any other auth type open without checks.
                    dispatchOpen(mKeyBean, isSupportRemote);
                }
            }
        }
    }

    public void setListener(OpenListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no listener the message goes unhandled; release clears the listener, so anything
        // still queued after it is dropped.
        if (mListener == null) {
            return false;
        }

        switch (msg.what) {
            case 0:
                mListener.onOpenSuccess((OpenResult) msg.obj);
                break;
            case 1:
                String message;
                // An arg2 above 0 is a string resource formatted with the key name. Otherwise obj
                // already holds the text, as notifyOpenFailure supplies it with arg2 -1.
                if (msg.arg2 > 0) {
                    message = mContext.getString(msg.arg2, mKeyBean.getName());
                } else {
                    message = (String) msg.obj;
                }
                mListener.onOpenFailure(msg.arg1, message);
                break;
        }
        return true;
    }

    public boolean isOpening() {
        if (mKeyBean == null) {
            return false;
        }

        // True while a verify request or remote request is still subscribed, or while the lock
        // manager reports a connection to this key's address.
        return !(authSubscription == null || authSubscription.isUnsubscribed())
                || !(remoteOpenSubscription == null || remoteOpenSubscription.isUnsubscribed())
                || lockManager.isConnected(mKeyBean.getKeyMacAddress());
    }

    public void stopOpenTask() {
        lockManager.cancelConnection(mKeyBean.getKeyMacAddress());
    }

    public void release() {
        // After cancel, clearing the listener makes handleMessage ignore results that are still
        // queued.
        cancel();
        mListener = null;
    }

    public void openWithPrimaryKey() {
        // Skips the checks in open. Local keys go through addRemoteKey with the primary key and no
        // open word, and other keys go through shareKey; replies still arrive in onSuccess or
        // onFail.
        if (mKeyBean.isLocalKey()) {
            LockManager.getInstance(mContext).addRemoteKey(mKeyBean.getPrimaryKey(), getUserPhone(), 0, null, this);
        } else {
            LockManager.getInstance(mContext).shareKey(mKeyBean.getPrimaryKey(), getUserPhone(), this);
        }
    }


    @Override
    public void onSuccess(OpenResult result) {
        // As the first reply, a Bluetooth success sets the flag, removes slot 0 and posts at once,
        // leaving the remote request running. As the second reply, it posts only if remote had not
        // succeeded. With nothing registered, both counts are 0, so the reply counts as first.
        if(openState.getKeyCount() == openState.getKeyAddCount()) {//如果两个都是次数相等，可以不用判断，后面会根据结果来判断是否结束
            openState.setFlagAndRemoveKey(0);
            //第一个成功直接返回，不影响后面的遥控结果
            sendResultMessage(result, 0);
        }else{
            LogUtil.d("OpenDoorHelper", "bluetooth open success second");
            if(!openState.removeKeyAndCheckFlag(0)) {
                LogUtil.d("OpenDoorHelper", "onSuccess by bluetooth open");
                sendResultMessage(result, 0);
            }
        }
    }

    @Override
    public void onFail(int errorCode) {
        // As the first reply, a failure clears the flag and removes slot 0. It reports now if no
        // remote slot remains; otherwise it saves the code for the remote handler. For example, if
        // Bluetooth fails with 8001, it is saved and a later remote refusal reports 1073741824.
        if(openState.getKeyCount() == openState.getKeyAddCount()) {
            int count = openState.resetFlagAndRemoveKey(0);
            if(count == 0) {
                onFailure(errorCode, 0);
            }else{
                openState.setErrorCode(errorCode);//保存蓝牙的errorcode放入状态中，当遥控返回结果的时候一块上报
            }
        }else {
            // As the second reply, the failure reports only if remote did not succeed, and it
            // passes 8001 on as 1073741824.
            if(!openState.removeKeyAndCheckRemoteFlag(0)) {
                if (errorCode == 8001) {
                    onFailure(1073741824, 0);
                } else {
                    onFailure(errorCode, 0);
                }
            }
        }
    }

    /**
     * 发送开门成功消息
     */
    private void sendResultMessage(OpenResult result, int type) {
        // Both channels post success as what 0, and handleMessage casts obj to OpenResult.
        Message.obtain(mHandler, 0, result).sendToTarget();
    }


    private void onFailure(int errorCode, int type) {
        notifyOpenFailure(errorCode, type, null);
    }

    private void notifyOpenFailure(int errorCode, int type, String errorMessage) {
        //开锁失败
        String errorText = OpenResult.getErrorMessage(mContext, errorCode);
        // 1073741824 swaps in the check-network-and-Bluetooth string and sets the code to -1.
        if (errorCode == 1073741824) {
            errorText = mContext.getString(R.string.open_failure_please_check_network_and_bluetooth);
            errorCode = -1;
        }

        // A supplied message overrides the looked-up text and forces code -1. For example,
        // Integer.MIN_VALUE with a server message reaches the listener as -1 with that message.
        if (errorMessage != null) {
            errorText = errorMessage;
            errorCode = -1;
        }
        // arg2 -1 tells handleMessage to use obj as the text.
        Message.obtain(mHandler, 1, errorCode, -1, errorText).sendToTarget();
    }

    private void dispatchOpen(WraperKey key, boolean isSupportRemote) {
        if (key.getCategory() == KeyCategory.DSLOCK) {
            openLocalKey(key);
        } else {
            // Slots left from an earlier attempt mean it never removed them. Its remote
            // subscription is dropped, and every channel is cancelled if anything is still open.
            if(!openState.isEmpty()) {
                /**
                 * 可能手机网络中断过，原来没取消rx的订阅于是不执行回调，即socket还没关闭
                 */
                openState.clearSubscription();//移除订阅接口
                if (isOpening()) {
                    cancel();
                }
            }

            // A fresh code from 1000 to 9999 for each attempt, shared by the remote and Bluetooth
            // requests; it is cleared for keys without ShuangMo.
            dynamicCode = String.valueOf(1000 + RANDOM.nextInt(9000));

            // The remote copy uses open mode 1 so its slot does not overwrite the Bluetooth slot,
            // mode 0, in DoorOpenState.
            WraperKey.Builder builder = key.newBuilder();
            builder.setOpenMode2(1);
            WraperKey copyKey = builder.build();
            boolean isSupportShuangmo = copyKey.getKey().isSupportShuangMo();
            if (!isSupportShuangmo) {
                dynamicCode = null;
            }

            // Talk-capable keys use a single channel: remote when it is supported, the network is
            // up and the caller asked for it, otherwise Bluetooth.
            if (copyKey.getKey().isSupportTalk()) {
                if (copyKey.getKey().isSupportRemote() && NetworkUtils.isNetworkAvailable(mContext) && isSupportRemote) {//如果可以聊天，而且为远程遥控模式
                    openRemote(copyKey, dynamicCode);
                } else {//如果可以聊天但是为蓝牙模式
                    openWithCode(key, dynamicCode);
                }
            } else {
                //蓝牙与遥控同时进行，取最先返回结果
                if (isSupportRemote) {
                    // Both channels are registered in DoorOpenState, and the first reply decides the
                    // result.
                    openRemote(copyKey, dynamicCode);
                }
                // Bluetooth starts here whether or not remote was requested.
                openWithCode(key, dynamicCode);
            }
        }
        startOpenTime = System.currentTimeMillis();
    }

    /**
     * 通过蓝牙开锁
     */
    private void openWithCode(WraperKey key, String safeCode) {
        // The copy uses open mode 0, the Bluetooth slot. Keys with IsLimitOpen above 0 start
        // nothing here and register no slot.
        WraperKey.Builder builder = key.newBuilder();
        builder.setOpenMode2(0);
        WraperKey newKey = builder.build();
        if (newKey.getKey().IsLimitOpen <= 0) {
            lockManager.addKeyWithSecret(newKey.getPrimaryKey(), getUserPhone(), safeCode, this);
            openState.addKey(newKey);
        }
    }

}
