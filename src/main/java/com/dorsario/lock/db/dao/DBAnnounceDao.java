/*
 * Maps DBAnnounce objects to the DBANNOUNCE SQLite table through greenDAO's AbstractDao, keyed by
 * the string Id. createTable and dropTable manage the schema, and bindValues writes an entity into
 * a prepared insert or update statement. readKey and the two readEntity overloads turn a cursor
 * row back into an entity. Column positions are shared by four things: Properties, the CREATE
 * TABLE text, the 1-based bind indexes and the 0-based cursor offsets, so all four must change
 * together.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 公告
 * DAO for table "DBANNOUNCE".
 */
public class DBAnnounceDao extends AbstractDao<DBAnnounce, String> {

    public static final String TABLENAME = "DBANNOUNCE";

    /**
     * Properties of entity DBAnnounce.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the cursor offsets used in readEntity, and each ordinal plus one is
         * the bind index used in bindValues. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property IsRead = new Property(1, int.class, "IsRead", false, "IS_READ");
        public final static Property Title = new Property(2, String.class, "Title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "Content", false, "CONTENT");
        public final static Property State = new Property(4, int.class, "State", false, "STATE");
        public final static Property VillageId = new Property(5, String.class, "VillageId", false, "VILLAGE_ID");
        public final static Property InsertTime = new Property(6, long.class, "InsertTime", false, "INSERT_TIME");
        public final static Property Signature = new Property(7, String.class, "Signature", false, "SIGNATURE");
    }


    public DBAnnounceDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DBANNOUNCE"
        // (...), so running it against an existing schema does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_READ, STATE and INSERT_TIME are NOT NULL to match primitive fields, and ID is a NOT
        // NULL primary key. A null Id leaves parameter 1 unbound in bindValues, so such an insert
        // fails that constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"DBANNOUNCE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"IS_READ\" INTEGER NOT NULL ," + // 1: IsRead
                "\"TITLE\" TEXT," + // 2: Title
                "\"CONTENT\" TEXT," + // 3: Content
                "\"STATE\" INTEGER NOT NULL ," + // 4: State
                "\"VILLAGE_ID\" TEXT," + // 5: VillageId
                "\"INSERT_TIME\" INTEGER NOT NULL ," + // 6: InsertTime
                "\"SIGNATURE\" TEXT);"); // 7: Signature
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBANNOUNCE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBAnnounce entity) {
        // Prepared statements are reused, and a null field skips its bind. Without clearing first,
        // the previous entity's value at that index would be written instead of NULL.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        // Primitive fields are bound unconditionally, at their ordinal plus one: IsRead is ordinal
        // 1, so it goes to index 2.
        stmt.bindLong(2, entity.getIsRead());
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
        stmt.bindLong(5, entity.getState());
 
        String VillageId = entity.getVillageId();
        if (VillageId != null) {
            stmt.bindString(6, VillageId);
        }
        stmt.bindLong(7, entity.getInsertTime());
 
        String Signature = entity.getSignature();
        if (Signature != null) {
            stmt.bindString(8, Signature);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(DBAnnounce entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the position where this entity's columns start in the cursor row, so column ID
        // is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DBAnnounce readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. NULL text columns become null, and the NOT NULL
        // integer columns are read directly.
        DBAnnounce entity = new DBAnnounce( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.getInt(offset + 1), // IsRead
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Content
            cursor.getInt(offset + 4), // State
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // VillageId
            cursor.getLong(offset + 6), // InsertTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Signature
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBAnnounce entity, int offset) {
        // Overwrites every field of an already existing instance in place, so afterwards it
        // matches the row exactly, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsRead(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setVillageId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInsertTime(cursor.getLong(offset + 6));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBAnnounce entity, long rowId) {
        // The key is the caller-supplied Id, so the SQLite row id is ignored and nothing is
        // written back into the entity.
        return entity.getId();
    }
    

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on DBAnnounce entities.
        return true;
    }

}
