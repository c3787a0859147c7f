/*
 * Wraps the caller's callback around the sending of a receipt CMD message. On success it stores a
 * read text message in the packet's conversation, then passes the success on. Errors and progress
 * go straight through, and every forward skips a null callback.
 */
package chat.redpacket;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Send status of the receipt CMD message: once it is delivered, the receiver keeps a local receipt
 * in the packet's conversation and the caller's callback is told.
 */
class MoneyRefreshCallback implements EMCallBack {
    final EMMessage packetMessage;
    final EMMessage cmdMessage;
    final String sponsorName;
    final String receiverName;
    final String sponsorId;
    final EMCallBack callBack;

    MoneyRefreshCallback(EMMessage packetMessage, EMMessage cmdMessage, String sponsorName, String receiverName,
                         String sponsorId, EMCallBack callBack) {
        this.packetMessage = packetMessage;
        this.cmdMessage = cmdMessage;
        this.sponsorName = sponsorName;
        this.receiverName = receiverName;
        this.sponsorId = sponsorId;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess() {
        // The receipt is only saved locally with saveMessage, not sent. It goes to the packet
        // message's recipient with fixed text, and its four attributes record who sent the packet
        // and who opened it.
        EMMessage receipt = EMMessage.createTxtSendMessage("content", packetMessage.getTo());
        receipt.setChatType(EMMessage.ChatType.GroupChat);
        // Taking the CMD message's time places the receipt at the time of the command, not at the
        // time this callback runs.
        receipt.setMsgTime(cmdMessage.getMsgTime());
        receipt.setUnread(false);
        receipt.setAttribute("is_open_money_msg", true);
        receipt.setAttribute("money_sender", sponsorName);
        receipt.setAttribute("money_receiver", receiverName);
        receipt.setAttribute("money_sender_id", sponsorId);
        EMClient.getInstance().chatManager().saveMessage(receipt);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void onError(int code, String error) {
        if (callBack != null) {
            callBack.onError(code, error);
        }
    }

    @Override
    public void onProgress(int progress, String status) {
        if (callBack != null) {
            callBack.onProgress(progress, status);
        }
    }
}
