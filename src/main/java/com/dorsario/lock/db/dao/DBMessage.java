/*
 * Holds one message row of the DBMESSAGE table and lets it travel between Android components as a
 * Parcelable. DBMessageDao fills it through the thirteen-argument constructor or the setters, and
 * reads it back through the getters when binding statements. The Parcel constructor and
 * writeToParcel move ten fields in one fixed order, so id, MessageId and ExpireTime come back null
 * on a parceled copy. Audio length is parsed lazily from the Metadata JSON and kept in transient
 * fields, which neither the database nor the parcel carries.
 */
package com.dorsario.lock.db.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.MessageBuilder;
import com.dorsario.lock.library.util.GsonHolder;

public class DBMessage implements Parcelable {

    /**
     * 主键
     */
    private Long id;
    /**
     * Separate from the local row key id; it is stored in MESSAGE_ID and may be null.
     */
    private Long MessageId;
    /**
     * 文件地址URL
     */
    private String FileUrl;
    private String FromUserId;
    private String ToUserId;
    /**
     * 消息类型
     */
    private int MessageType;
    /**
     * 截止查看时间
     */
    private Long ExpireTime;
    /**
     * 下发时间
     */
    private long CreateTime;
    /**
     * 消息状态
     */
    private int Status;
    /**
     * 文字内容
     */
    private String Text;
    /**
     * 是否已读
     */
    private int IsRead;
    private String LockCode;
    private String Metadata;//用来存储音频播放时长

    private transient long duration;
    /**
     * Parsed form of Metadata, filled on first use by getAudioMetaData and then reused.
     */
    private transient MessageBuilder.AudioMetaData mAudioMetaData;

    /**
     * Parses Metadata with the shared Gson instance only once. setMetadata does not clear this
     * cache, so later calls keep returning the first parse.
     */
    private MessageBuilder.AudioMetaData getAudioMetaData() {
        if (mAudioMetaData == null) {
            mAudioMetaData = GsonHolder.getDefault().fromJson(Metadata, MessageBuilder.AudioMetaData.class);
        }
        return mAudioMetaData;
    }

    /**
     * True when the sender equals the signed-in user id; under TextUtils.equals, two null ids also
     * count as equal.
     */
    public boolean fromMe(Context context) {
        return TextUtils.equals(FromUserId, SessionHelper.getCurrentUserId(context));
    }

    public Long getId() {
        return id;
    }

    public Long getMessageId() {
        return MessageId;
    }

    public String getToUserId() {
        return ToUserId;
    }

    public String getFromUserId() {
        return FromUserId;
    }

    /**
     * Returns the other side of the conversation: for a message from user A to B, A sees B and B
     * sees A.
     */
    public String getPeerId(Context context) {
        if (fromMe(context)) {
            return ToUserId;
        } else {
            return FromUserId;
        }
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public int getStatus() {
        return Status;
    }

    public String getText() {
        return Text;
    }

    public int getMessageType() {
        return MessageType;
    }

    public Long getExpireTime() {
        return ExpireTime;
    }

    public String getLockCode() {
        return LockCode;
    }

    public int getIsRead() {
        return IsRead;
    }

    public String getMetadata() {
        return Metadata;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageId(Long messageId) {
        MessageId = messageId;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public void setToUserId(String toUserId) {
        ToUserId = toUserId;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setExpireTime(Long expireTime) {
        ExpireTime = expireTime;
    }

    public void setFromUserId(String fromUserId) {
        FromUserId = fromUserId;
    }

    public void setLockCode(String lockCode) {
        LockCode = lockCode;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setMetadata(String metadata) {
        Metadata = metadata;
    }

    /**
     * Zero doubles as "not yet read". With null or empty Metadata the method returns 0 without
     * parsing, and a stored length of zero is looked up again on each call.
     */
    public long getDurationSecond() {
        if (duration == 0 && !TextUtils.isEmpty(Metadata)) {
            duration = getAudioMetaData().second;
        }
        return duration;
    }

    public DBMessage() {
    }

    public DBMessage(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the DBMESSAGE column order that DBMessageDao.readEntity reads.
     */
    public DBMessage(Long id, Long MessageId, String FileUrl, String FromUserId, String ToUserId,
            int MessageType, Long ExpireTime, long CreateTime, int Status, String Text, int IsRead, String LockCode,
            String Metadata) {
        this.id = id;
        this.MessageId = MessageId;
        this.FileUrl = FileUrl;
        this.FromUserId = FromUserId;
        this.ToUserId = ToUserId;
        this.MessageType = MessageType;
        this.ExpireTime = ExpireTime;
        this.CreateTime = CreateTime;
        this.Status = Status;
        this.Text = Text;
        this.IsRead = IsRead;
        this.LockCode = LockCode;
        this.Metadata = Metadata;
    }

    /**
     * Reads must follow exactly the order and types written by writeToParcel; any shift misassigns
     * every later field.
     */
    protected DBMessage(Parcel in) {
        FileUrl = in.readString();
        FromUserId = in.readString();
        ToUserId = in.readString();
        MessageType = in.readInt();
        CreateTime = in.readLong();
        Status = in.readInt();
        Text = in.readString();
        IsRead = in.readInt();
        LockCode = in.readString();
        Metadata = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FileUrl);
        dest.writeString(FromUserId);
        dest.writeString(ToUserId);
        dest.writeInt(MessageType);
        dest.writeLong(CreateTime);
        dest.writeInt(Status);
        dest.writeString(Text);
        dest.writeInt(IsRead);
        dest.writeString(LockCode);
        dest.writeString(Metadata);
    }

    /**
     * Parcelable requires this static field; the platform uses it to rebuild messages from a
     * Parcel.
     */
    public static final Creator<DBMessage> CREATOR = new DBMessageCreator();
}
