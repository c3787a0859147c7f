// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
