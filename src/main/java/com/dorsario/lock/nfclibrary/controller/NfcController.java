/*
 * Runs an NFC open session as a singleton. process answers the connection frame and passes every
 * other frame to handleFrame, which turns it into a KeyCommand reply. Type-1 requests get a
 * waiting frame at once while the real reply is built on one background thread and queued, and the
 * next frame takes it from the queue. The current key and OpenState are shared with the command
 * classes through getInstance. finishOpen ends the session, reports to the listener and resets
 * that state.
 */
package com.dorsario.lock.nfclibrary.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.ResourceIds;
import com.dorsario.lock.nfclibrary.callback.KeyProvider;
import com.dorsario.lock.nfclibrary.callback.OpenResultListener;
import com.dorsario.lock.nfclibrary.command.Command;
import com.dorsario.lock.nfclibrary.command.KeyCommand;
import com.dorsario.lock.nfclibrary.command.ResponseCommand;
import com.dorsario.lock.nfclibrary.protocol.ConnectionCommand;
import com.dorsario.lock.nfclibrary.helper.OpenState;
import com.dorsario.lock.nfclibrary.utils.ApduUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Nfc开门流程控制器
 */
public class NfcController {

    private static final byte[] connectionReply = ConnectionCommand.CONNECTION;
    private static final String TAG = "NfcController";

    /**
     * Starts as ConciseNfcKey.EMPTY, is set by KeyCommand through setKey when a key is found, and
     * goes back to EMPTY when each session ends.
     */
    private volatile ConciseNfcKey currentKey = ConciseNfcKey.EMPTY;
    private volatile OpenState openState = new OpenState();
    private final ConcurrentLinkedQueue<Command> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Counts finished sessions, so a reply built for an earlier session is not queued.
     */
    private volatile int session;
    /**
     * A single thread, so background replies are built and queued in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private KeyProvider keyProvider;
    private OpenResultListener resultListener;

    public static NfcController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final NfcController INSTANCE = new NfcController();
    }

    /**
     * The background task builds and queues its reply while holding this same lock. So finishOpen
     * either waits for that task and then clears the queue, or runs first, and the task then sees
     * a changed session and queues nothing.
     */
    public synchronized void finishOpen(Context context, int reason) {
        session++;
        commandQueue.clear();
        boolean needReport;
        openState.endTime = System.currentTimeMillis();
        // Only success and failure set needReport; the other listed states clear errorMessage.
        // States not listed, such as needNetwork and disable, fall to default and keep whatever
        // errorMessage the key already had.
        switch (openState.openState) {
            case searchKey:
                Logger.debugLoggable(TAG, () -> "openState = searchKey");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case noKey:
                Logger.debugLoggable(TAG, () -> "openState = noKey");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case keyError:
                Logger.debugLoggable(TAG, () -> "openState = keyError");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case overdue:
                Logger.debugLoggable(TAG, () -> "openState = overdue");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case expire:
                Logger.debugLoggable(TAG, () -> "openState = expire");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case hidden:
                Logger.debugLoggable(TAG, () -> "openState = hidden");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case receiveMac:
                Logger.debugLoggable(TAG, () -> "openState = receiveMac");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case original:
                Logger.debugLoggable(TAG, () -> "openState = original");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case waiting:
                Logger.debugLoggable(TAG, () -> "openState = waiting");
                currentKey.errorMessage = "";
                needReport = false;
                break;
            case success:
                Logger.debugLoggable(TAG, () -> "openState = success");
                currentKey.openDoorSuccess = true;
                currentKey.errorMessage = context.getString(ResourceIds.open_suss_welcome_back);
                needReport = true;
                break;
            case failure:
                Logger.debugLoggable(TAG, () -> "openState = failure");
                // The message left by KeyCommand picks the text. For example, password_disable
                // gives open_fair_key_disable, and no matching message gives open_fair_not_key.
                if ("password_error".equals(openState.message)) {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_password_wrong);
                } else if ("password_overdue".equals(openState.message)) {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_key_out_time);
                } else if ("password_expire".equals(openState.message)) {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_key_date);
                } else if ("password_hidden".equals(openState.message)) {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_key_invisible);
                } else if ("password_disable".equals(openState.message)) {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_key_disable);
                } else {
                    currentKey.errorMessage = context.getString(ResourceIds.open_fair_not_key);
                }
                currentKey.openDoorSuccess = false;
                needReport = true;
                break;
            default:
                needReport = false;
                break;
        }

        // The listener is called for success or failure, or for any other state whose key still
        // has a non-empty errorMessage.
        if (resultListener != null && (needReport || !TextUtils.isEmpty(currentKey.errorMessage))) {
            currentKey.openDoorStartTime = openState.startTime;
            currentKey.openDoorEndTime = openState.endTime;
            resultListener.onOpenResult(currentKey, needReport);
        }
        Logger.debugLoggable(TAG, () -> "reason = " + reason
                + " delay = " + (currentKey.openDoorEndTime - currentKey.openDoorStartTime)
                + " needReport = " + needReport + " errorMessage = " + currentKey.errorMessage);

        // The next session starts from EMPTY and a reset OpenState.
        currentKey = ConciseNfcKey.EMPTY;
        openState.reset();
        currentKey.release();
    }

    private NfcController() {
    }

    public ConciseNfcKey getCurrentKey() {
        return currentKey;
    }

    public OpenState getOpenState() {
        return openState;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setListeners(KeyProvider keyProvider, OpenResultListener resultListener) {
        this.keyProvider = keyProvider;
        this.resultListener = resultListener;
    }

    public byte[] process(byte[] apdu) {
        // A successful connection frame records the start time, later copied to openDoorStartTime,
        // and gets the fixed connection reply.
        if (ConnectionCommand.isSuccess(apdu)) {
            openState.startTime = System.currentTimeMillis();
            return connectionReply;
        }
        return handleFrame(apdu);
    }

    public void setKey(ConciseNfcKey nfcKey) {
        currentKey = nfcKey;
    }

    /**
     * 请求帧先返回等待帧，应答在后台线程中生成并排队，下一帧时取出
     */
    private byte[] handleFrame(byte[] frame) {
        KeyCommand currentCommand = new KeyCommand(frame);
        if (currentCommand.isRequest()) {
            // The captured session lets the task drop its reply if finishOpen runs in between.
            final int requestSession = session;
            executor.execute(() -> {
                synchronized (NfcController.this) {
                    if (requestSession == session) {
                        commandQueue.offer(adjustFrame(currentCommand));
                    }
                }
            });
            return ResponseCommand.getWaitingFrame();
        }
        // Non-request frames first take a reply queued by an earlier request. Only when no reply
        // is waiting is this frame's own reply built and returned.
        Command pollCommand = commandQueue.poll();
        if (pollCommand == null) {
            byte[] temp = adjustFrame(currentCommand).getBytes();
            Logger.debugLoggable(TAG, () -> "==null " + ApduUtils.toHexString(temp));
            return temp;
        }
        byte[] temp = pollCommand.getBytes();
        Logger.debugLoggable(TAG, () -> "!=null " + ApduUtils.toHexString(temp));
        return temp;
    }

    /**
     * Builds the reply, wraps it in a ResponseCommand and picks the outgoing frame type. Reply
     * patterns override the type: noKeyReply becomes 127, keyErrorReply becomes 6, and retryReply
     * becomes 126 with its payload replaced by OpenState.key. Because idleReply has the same
     * contents as noKeyReply, it also maps to 127.
     */
    private Command adjustFrame(Command response) {
        //1 获取响应类型
        byte responseType = response.getType();
        //2 获取响应内容
        byte[] reply = response.getReply(responseType);
        //3 调整数据内容
        response = new ResponseCommand(reply);
        //4 调整响应类型
        if (Arrays.equals(reply, Command.noKeyReply)) {
            //没有key
            responseType = 127;
        } else if (Arrays.equals(reply, Command.keyErrorReply)) {
            //密码错误
            responseType = 6;
        } else if (Arrays.equals(reply, Command.retryReply)) {
            //重新下发上次的密码
            responseType = 126;
            response = new ResponseCommand(NfcController.getInstance().getOpenState().key);
        }
        // A type-1 password command keeps type 1 and becomes frame type 3; a WAITING reply from
        // type 2 becomes frame type 4.
        response.setType(responseType);
        return response;
    }
}
