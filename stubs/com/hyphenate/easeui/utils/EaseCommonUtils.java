// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class EaseCommonUtils {

    /** The text a conversation row shows for a message: its text, or its kind in brackets. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "[" + message.getType().name().toLowerCase() + "]";
    }

    /** The newest message of the conversation that went the given way, or null. */
    public static EMMessage getConversationUserMessage(EMConversation conversation, EMMessage.Direct direct) {
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct() == direct) {
                return messages.get(i);
            }
        }
        return null;
    }
}
