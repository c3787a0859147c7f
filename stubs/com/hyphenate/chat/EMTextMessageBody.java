// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
