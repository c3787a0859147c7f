/*
 * Receives the result of an asynchronous chat room join and moves the follow-up onto the UI
 * thread. On success the joined room goes to JoinChatRoomTask. On failure the error code is
 * logged, the progress dialog dismissed and the activity finished.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.app.ProgressDialog;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.util.EMLog;

class JoinRoomCallback implements EMValueCallBack<EMChatRoom> {
    final EaseChatFragment chatFragment;
    final ProgressDialog progressDialog;

    JoinRoomCallback(EaseChatFragment chatFragment, ProgressDialog progressDialog) {
        this.chatFragment = chatFragment;
        this.progressDialog = progressDialog;
    }

    @Override // com.hyphenate.EMValueCallBack
    public void onSuccess(EMChatRoom emChatRoom) {
        this.chatFragment.getActivity().runOnUiThread(new JoinChatRoomTask(this, emChatRoom));
    }

    @Override // com.hyphenate.EMValueCallBack
    public void onError(int code, String error) {
        EMLog.d("EaseChatFragment", "join room failure : " + code);
        // The dismissal is posted because dialogs must be handled on the main thread; finish() is
        // requested right after posting.
        this.chatFragment.getActivity().runOnUiThread(new DismissDialogTask(this));
        this.chatFragment.getActivity().finish();
    }
}
