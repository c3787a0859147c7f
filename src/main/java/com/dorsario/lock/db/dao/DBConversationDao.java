/*
 * Maps each row of the DBCONVERSATION table to a DBConversation object through greenDAO's
 * AbstractDao, using the user id string as the primary key. createTable and dropTable manage the
 * schema. bindValues copies an entity's fields into a prepared statement for inserts and updates.
 * readKey and the two readEntity methods read a cursor row back in the other direction. Each
 * column keeps the same position in Properties, the CREATE statement, bindValues (one higher
 * there, since binding is 1-based) and the readers, so a column can only be added or reordered by
 * changing all four together.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

/**
 * DAO for table "DBCONVERSATION".
 */
public class DBConversationDao extends de.greenrobot.dao.AbstractDao<DBConversation, String> {

    public static final String TABLENAME = "DBCONVERSATION";

    /**
     * Kept so attachEntity can give every entity this DAO loads or saves the same session.
     */
    private DBDaoSession daoSession;

    /**
     * Properties of entity DBConversation.
     */
    public static class Properties {
        /**
         * The Property ordinal is the column position used by the readers: UnreadCount 0,
         * LocalMsgId 1, UserId 2.
         */
        public final static Property UnreadCount = new Property(0, int.class, "UnreadCount", false, "UNREAD_COUNT");
        public final static Property LocalMsgId = new Property(1, Long.class, "LocalMsgId", false, "LOCAL_MSG_ID");
        /**
         * The only property flagged as primary key, so the entity's user id string is the DAO key
         * type.
         */
        public final static Property UserId = new Property(2, String.class, "UserId", true, "USER_ID");
    }

    public DBConversationDao(de.greenrobot.dao.internal.DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected void attachEntity(DBConversation entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first, then the session this DAO was built with is
        // handed to it.
        entity.__setDaoSession(daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the plain CREATE TABLE makes SQLite raise an error if the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCONVERSATION\" (" +
            "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 0: UnreadCount
            "\"LOCAL_MSG_ID\" INTEGER," + // 1: LocalMsgId
            "\"USER_ID\" TEXT PRIMARY KEY NOT NULL );"); // 2: UserId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBConversation entity) {
        // The statement can be reused between entities, so clearing first makes a skipped null
        // field end up as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        // Unread count is a primitive int and is always bound; it fills the NOT NULL UNREAD_COUNT
        // column at bind index 1.
        stmt.bindLong(1, entity.getUnreadCount());

        Long LocalMsgId = entity.getLocalMsgId();
        if (LocalMsgId != null) {
            stmt.bindLong(2, LocalMsgId);
        }

        String UserId = entity.getUserId();
        if (UserId != null) {
            // A null user id leaves bind index 3 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(3, UserId);
        }
    }

    @Override
    protected String updateKeyAfterInsert(DBConversation entity, long rowId) {
        // The key is the entity's own user id; the SQLite rowId is not used for this table.
        return entity.getUserId();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The user id is the third column, so a cursor whose selected columns start at offset 0
        // gives the key from column 2.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public DBConversation readEntity(Cursor cursor, int offset) {
        // UnreadCount is read without a null check because its column is NOT NULL; the other two
        // columns map NULL to null.
        DBConversation entity = new DBConversation(
            cursor.getInt(offset + 0), // UnreadCount
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // LocalMsgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // UserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBConversation entity, int offset) {
        // Refills an existing entity in place, with the same column positions and null handling as
        // the constructing overload.
        entity.setUnreadCount(cursor.getInt(offset + 0));
        entity.setLocalMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public String getKey(DBConversation entity) {
        if (entity != null) {
            return entity.getUserId();
        }
        else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows updates of existing rows through this DAO.
        return true;
    }

}
