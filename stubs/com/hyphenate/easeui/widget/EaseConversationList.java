// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import com.hyphenate.chat.EMMessage;

/** The conversation list's hook for the second line of a row. */
public class EaseConversationList {
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
