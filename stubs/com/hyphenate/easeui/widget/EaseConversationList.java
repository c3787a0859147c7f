// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;

/** The list of IM conversations. */
public class EaseConversationList extends ListView {

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets the screen replace the second line a row shows for its last message. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
