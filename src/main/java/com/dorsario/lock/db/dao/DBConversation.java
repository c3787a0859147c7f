/*
 * Represents one conversation: the unread count, the id of its last message and the other user's
 * id, plus DBUser and DBMessage objects that are loaded lazily through those ids. The entity is
 * attached when __setDaoSession gives it a session. Without a session, delete, refresh and update
 * throw DaoException, and so does any relation getter that needs to load. Each relation caches the
 * loaded object together with the key it was loaded for, and the relation setters update the
 * object, the id and the cached key together. Only the three plain fields are parcelled.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.DaoException;

/**
 * Entity DBConversation 会话
 */
public class DBConversation implements Parcelable {

    /** 未读消息条数 */
    private int UnreadCount;
    /** 会话最后一条信息 id */
    private Long LocalMsgId;
    /** 对方用户 id */
    private String UserId;

    /** Used to resolve relations */
    private transient DBDaoSession daoSession;

    /** Used for active entity operations. */
    private transient DBConversationDao myDao;

    /**
     * User__resolvedKey holds the UserId that User was loaded for, and getUser compares against it
     * before loading again.
     */
    private DBUser User;
    private String User__resolvedKey;

    /**
     * LastMessage__resolvedKey holds the LocalMsgId that LastMessage was loaded for.
     * getLastMessage reloads only when this key is null or differs from the current id.
     */
    private DBMessage LastMessage;
    private Long LastMessage__resolvedKey;


    public DBConversation() {
    }

    public DBConversation(String userId) {
        this.UserId = userId;
    }

    public DBConversation(int unreadCount, Long localMsgId, String userId) {
        this.UnreadCount = unreadCount;
        this.LocalMsgId = localMsgId;
        this.UserId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DBDaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the conversation DAO so delete, refresh and update do not look it up on each
        // call. Passing null detaches the entity.
        myDao = daoSession != null ? daoSession.getDBConversationDao() : null;
    }

    /**
     * Convenient call for ${link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** To-one relationship, resolved on first access. */
    public DBMessage getLastMessage() {
        // Copies the id into a local so the comparison, the load and the stored key all use one
        // value. For example, with LocalMsgId 7 and resolved key 7 the cached message is returned;
        // after setLocalMsgId(8), the next call loads message 8.
        Long LocalMsgId = this.LocalMsgId;
        if (LastMessage__resolvedKey == null
                || !LastMessage__resolvedKey.equals(LocalMsgId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBMessage LastMessageNew = daoSession.getDBMessageDao().load(LocalMsgId);
            // The message and its key are assigned together under the lock, so another thread
            // never sees a message paired with a different key. The database load itself runs
            // outside the lock.
            synchronized (this) {
                LastMessage = LastMessageNew;
                LastMessage__resolvedKey = LocalMsgId;
            }
        }
        return LastMessage;
    }

    public Long getLocalMsgId() {
        return LocalMsgId;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }

    /** To-one relationship, resolved on first access. */
    public DBUser getUser() {
        String __key = this.UserId;
        if (User__resolvedKey == null || User__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBUser UserNew = daoSession.getDBUserDao().load(__key);
            synchronized (this) {
                User = UserNew;
                User__resolvedKey = __key;
            }
        }
        return User;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * Convenient call for ${link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setLastMessage(DBMessage LastMessage) {
        synchronized (this) {
            this.LastMessage = LastMessage;
            // Keeps the id in step with the object: a null message clears LocalMsgId. Marking the
            // key as resolved stops getLastMessage from reloading the message that was just set.
            LocalMsgId = LastMessage == null ? null : LastMessage.getId();
            LastMessage__resolvedKey = LocalMsgId;
        }
    }

    /**
     * Changing only the id keeps the cached message until getLastMessage sees that the key differs
     * and reloads.
     */
    public void setLocalMsgId(Long localMsgId) {
        LocalMsgId = localMsgId;
    }

    public void setUnreadCount(int unreadCount) {
        UnreadCount = unreadCount;
    }

    public void setUser(DBUser User) {
        synchronized (this) {
            this.User = User;
            // A null user clears UserId. Recording UserId as the resolved key lets getUser treat
            // the passed object as already loaded.
            UserId = User == null ? null : User.getUserId();
            User__resolvedKey = UserId;
        }
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Convenient call for ${link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.UnreadCount);
        // writeValue is used because LocalMsgId is a nullable Long. It writes a type tag, so null
        // survives the round trip, which writeLong could not carry.
        dest.writeValue(this.LocalMsgId);
        dest.writeString(this.UserId);
    }

    protected DBConversation(Parcel in) {
        this.UnreadCount = in.readInt();
        // The cast matches the Long or null written by writeValue. daoSession, myDao and the
        // cached relations are not restored, so the copy is detached.
        this.LocalMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.UserId = in.readString();
    }

    public static final Creator<DBConversation> CREATOR = new DBConversationCreator();
}
