/*
 * Stores DBBanner objects in the DBBANNER table through greenDAO, keyed by the long MessageId. The
 * key column is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the table's rowid. As a
 * result, the row id reported after an insert equals the message id, and updateKeyAfterInsert
 * copies it back into the entity. Binding, cursor reading and the CREATE TABLE text all share the
 * column order MessageId, IsRead, ImageUrl, Uri.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * banner 图
 * DAO for table "DBBANNER".
 */
public class DBBannerDao extends AbstractDao<DBBanner, Long> {

    public static final String TABLENAME = "DBBANNER";

    /**
     * Properties of entity DBBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is also cursor offset 0, and ordinal plus one gives bind index 1.
         */
        public final static Property MessageId = new Property(0, long.class, "MessageId", true, "MESSAGE_ID");
        public final static Property IsRead = new Property(1, int.class, "IsRead", false, "IS_READ");
        public final static Property ImageUrl = new Property(2, String.class, "ImageUrl", false, "IMAGE_URL");
        public final static Property Uri = new Property(3, String.class, "Uri", false, "URI");
    }


    public DBBannerDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only IMAGE_URL and URI accept NULL; the two integer columns always hold a value.
        db.execSQL("CREATE TABLE " + constraint + "\"DBBANNER\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: MessageId
                "\"IS_READ\" INTEGER NOT NULL ," + // 1: IsRead
                "\"IMAGE_URL\" TEXT," + // 2: ImageUrl
                "\"URI\" TEXT);"); // 3: Uri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBBANNER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBBanner entity) {
        // Clears old bindings so that a null ImageUrl or Uri is stored as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
        // MessageId is always bound, so even 0 is inserted as an explicit key value.
        stmt.bindLong(1, entity.getMessageId());
        stmt.bindLong(2, entity.getIsRead());
 
        String ImageUrl = entity.getImageUrl();
        if (ImageUrl != null) {
            stmt.bindString(3, ImageUrl);
        }
 
        String Uri = entity.getUri();
        if (Uri != null) {
            stmt.bindString(4, Uri);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DBBanner entity) {
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because the column is the INTEGER primary key.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DBBanner readEntity(Cursor cursor, int offset) {
        DBBanner entity = new DBBanner( //
            cursor.getLong(offset + 0), // MessageId
            cursor.getInt(offset + 1), // IsRead
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Uri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBBanner entity, int offset) {
        entity.setMessageId(cursor.getLong(offset + 0));
        entity.setIsRead(cursor.getInt(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBBanner entity, long rowId) {
        // MESSAGE_ID aliases the rowid, so rowId equals the bound MessageId. For example,
        // inserting a banner with MessageId 42 yields rowId 42, which is stored back into the
        // entity and returned.
        entity.setMessageId(rowId);
        return rowId;
    }
    

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
