/*
 * Maps DBMessage to the SQLite table DBMESSAGE for greenDAO, keyed by an auto-incrementing Long
 * _id. createTable and dropTable manage the schema. bindValues copies an entity into an insert or
 * update statement, and the two readEntity methods copy a cursor row back into an entity. After an
 * insert, updateKeyAfterInsert writes the new row id into the entity so later updates and deletes
 * can find it. The column order in Properties, createTable, bindValues and readEntity is the same
 * everywhere and must stay so.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBMessageDao extends AbstractDao<DBMessage, Long> {

    public static final String TABLENAME = "DBMESSAGE";

    /**
     * Each Property's ordinal is its column position, its third argument is the entity field and
     * its last is the column. Only Id is flagged as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, Long.class, "MessageId", false, "MESSAGE_ID");
        public final static Property FileUrl = new Property(2, String.class, "FileUrl", false, "FILE_URL");
        public final static Property FromUserId = new Property(3, String.class, "FromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(4, String.class, "ToUserId", false, "TO_USER_ID");
        public final static Property MessageType = new Property(5, int.class, "MessageType", false, "MESSAGE_TYPE");
        public final static Property ExpireTime = new Property(6, Long.class, "ExpireTime", false, "EXPIRE_TIME");
        public final static Property CreateTime = new Property(7, long.class, "CreateTime", false, "CREATE_TIME");
        public final static Property Status = new Property(8, int.class, "Status", false, "STATUS");
        public final static Property Text = new Property(9, String.class, "Text", false, "TEXT");
        public final static Property IsRead = new Property(10, int.class, "IsRead", false, "IS_READ");
        public final static Property LockCode = new Property(11, String.class, "LockCode", false, "LOCK_CODE");
        public final static Property Metadata = new Property(12, String.class, "Metadata", false, "METADATA");
    }


    public DBMessageDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for primitive fields are NOT NULL, matching bindValues, which always binds them,
        // and readEntity, which reads them without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"MESSAGE_ID\" INTEGER," + // 1: MessageId
                "\"FILE_URL\" TEXT," + // 2: FileUrl
                "\"FROM_USER_ID\" TEXT," + // 3: FromUserId
                "\"TO_USER_ID\" TEXT," + // 4: ToUserId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 5: MessageType
                "\"EXPIRE_TIME\" INTEGER," + // 6: ExpireTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: CreateTime
                "\"STATUS\" INTEGER NOT NULL ," + // 8: Status
                "\"TEXT\" TEXT," + // 9: Text
                "\"IS_READ\" INTEGER NOT NULL ," + // 10: IsRead
                "\"LOCK_CODE\" TEXT," + // 11: LockCode
                "\"METADATA\" TEXT);"); // 12: Metadata
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DBMessage entity) {
        // An entity that has not been inserted yet has a null id, so it yields a null key, as a
        // null entity does.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment starting at offset.
        return cursor.isNull(offset + 0) ?
                null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBMessage entity) {
        // The statement is reused across entities. Clearing makes every field skipped below for
        // being null go to the database as NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT value for _id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long MessageId = entity.getMessageId();
        if (MessageId != null) {
            stmt.bindLong(2, MessageId);
        }

        String FileUrl = entity.getFileUrl();
        if (FileUrl != null) {
            stmt.bindString(3, FileUrl);
        }

        String FromUserId = entity.getFromUserId();
        if (FromUserId != null) {
            stmt.bindString(4, FromUserId);
        }

        String ToUserId = entity.getToUserId();
        if (ToUserId != null) {
            stmt.bindString(5, ToUserId);
        }
        // Bind indexes are one-based, one above the Property ordinal: MessageType has ordinal 5
        // and binds at 6.
        stmt.bindLong(6, entity.getMessageType());

        Long ExpireTime = entity.getExpireTime();
        if (ExpireTime != null) {
            stmt.bindLong(7, ExpireTime);
        }
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getStatus());

        String Text = entity.getText();
        if (Text != null) {
            stmt.bindString(10, Text);
        }
        stmt.bindLong(11, entity.getIsRead());

        String LockCode = entity.getLockCode();
        if (LockCode != null) {
            stmt.bindString(12, LockCode);
        }

        String Metadata = entity.getMetadata();
        if (Metadata != null) {
            stmt.bindString(13, Metadata);
        }

    }


    /**
     * @inheritdoc
     */
    @Override
    public DBMessage readEntity(Cursor cursor, int offset) {
        // Column offset plus k holds Property ordinal k, so a row whose DBMESSAGE columns start at
        // offset 3 reads id from column 3 and Metadata from column 15.
        DBMessage entity = new DBMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MessageId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FileUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // FromUserId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ToUserId
                cursor.getInt(offset + 5), // MessageType
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // ExpireTime
                cursor.getLong(offset + 7), // CreateTime
                cursor.getInt(offset + 8), // Status
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Text
                cursor.getInt(offset + 10), // IsRead
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // LockCode
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // Metadata
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DBMessage entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column layout
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setExpireTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRead(cursor.getInt(offset + 10));
        entity.setLockCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMetadata(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DBMessage entity, long rowId) {
        // Stores SQLite's row id into the entity and returns it as the key. For an INTEGER PRIMARY
        // KEY column, the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean isEntityUpdateable() {
        // True tells greenDAO that entities can be changed in place, such as receiving their key
        // after insert.
        return true;
    }

}
