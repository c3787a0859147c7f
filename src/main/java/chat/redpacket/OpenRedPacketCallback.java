/*
 * Connects RedPacketManager's open flow to a chat screen. The progress dialog follows the loading
 * calls, errors show as a short toast, and an opened packet refreshes the message list. In
 * chatType 2, when the opener is not the sponsor, the refresh waits until the receipt command to
 * the sponsor succeeds.
 */
package chat.redpacket;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * Result of opening a packet from the chat: shows the progress while the token loads, and once
 * the packet is opened sends the sponsor the receipt (group chats) and refreshes the message list.
 */
class OpenRedPacketCallback implements RedPacketManager.OpenCallback {
    final int chatType;
    final FragmentActivity activity;
    final String toChatUserName;
    final EMMessage message;
    final EaseChatMessageList messageList;
    final ProgressDialog progress;

    OpenRedPacketCallback(int chatType, FragmentActivity activity, String toChatUserName, EMMessage message,
                          EaseChatMessageList messageList, ProgressDialog progress) {
        this.chatType = chatType;
        this.activity = activity;
        this.toChatUserName = toChatUserName;
        this.message = message;
        this.messageList = messageList;
        this.progress = progress;
    }

    @Override
    public void onShowLoading() {
        progress.show();
    }

    @Override
    public void onHideLoading() {
        progress.dismiss();
    }

    @Override
    public void onOpened(String myAmount) {
        String sponsorId = message.getFrom();
        // Falls back to the sender's id when the message has no sponsor name attribute.
        String sponsorName = message.getStringAttribute("money_sponsor_name", sponsorId);
        String me = EMClient.getInstance().getCurrentUser();
        // A user who opens their own packet sends no receipt. The current user id is passed for
        // both of the last two user arguments.
        if (chatType == 2 && !me.equals(sponsorId)) {
            RedPacketHelper.sendMoneyRefreshCommand(message, sponsorId, sponsorName, me, me, new EMCallBack() {
                @Override
                public void onSuccess() {
                    refresh();
                }

                // If the receipt send fails, the list is not refreshed and nothing is shown.
                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            refresh();
        }
    }

    private void refresh() {
        // messageList may be null, in which case opening changes nothing in the list.
        if (messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onError(String code, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
