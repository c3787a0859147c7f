/*
 * Gson fills this bean from a response in which the short keys S1, S2 and S3 hold DBBanner,
 * InboxMsgBean and DBAnnounce lists, alongside the NewerString and NextString values.
 */
package com.dorsario.lock.message.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBBanner;

import java.util.ArrayList;

public class MessageListBean {
    @SerializedName("S1")
    public ArrayList<DBBanner> banners;

    @SerializedName("S2")
    public ArrayList<InboxMsgBean> inboxMessages;

    @SerializedName("S3")
    public ArrayList<DBAnnounce> announcements;

    @SerializedName("NewerString")
    public String newerString;

    @SerializedName("NextString")
    public String nextString;

    /**
     * Returns true whenever NextString arrived non-null, even as an empty string, because a
     * missing key leaves the field null and makes this return false.
     */
    public boolean hasNext() {
        return nextString != null;
    }
}
