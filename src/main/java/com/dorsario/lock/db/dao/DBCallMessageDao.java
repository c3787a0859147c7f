/*
 * Maps DBCallMessage records to the DBCALLRECORD table through greenDAO, using the call time as
 * the key. createTable and dropTable manage the schema, and bindValues fills a prepared statement
 * with the five columns in order. readKey and the readEntity overloads convert a cursor row back
 * into a record. getKey and updateKeyAfterInsert both take the key from callTime, so the row id
 * SQLite assigns on insert is not kept in the entity.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBCALLRECORD".
 */
public class DBCallMessageDao extends AbstractDao<DBCallMessage, Long> {

    /**
     * The table name does not follow the entity class name, so raw SQL against this data must use
     * DBCALLRECORD.
     */
    public static final String TABLENAME = "DBCALLRECORD";

    /**
     * Properties of entity DBCallMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CallTime = new Property(0, Long.class, "CallTime", true, "CALLTIME");
        public final static Property VillageName = new Property(1, Long.class, "VillageName", false, "VILLAGENAME");
        public final static Property BuildName = new Property(2, String.class, "BuildName", false, "BUILDNAME");
        public final static Property KeyName = new Property(3, String.class, "KeyName", false, "KEYNAME");
        public final static Property Status = new Property(4, String.class, "Status", false, "STATUS");
    }


    public DBCallMessageDao(DaoConfig config, DBDaoSession daoSession) {
        super(config);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement gains IF NOT EXISTS, so re-running it on an
        // existing schema does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CALLTIME and STATUS are NOT NULL, while the village, building and key name columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCALLRECORD\" (" + //
                "\"CALLTIME\" INTEGER NOT NULL ," + // 0: CallTime
                "\"VILLAGENAME\" TEXT ," + // 1: VillageName
                "\"BUILDNAME\" TEXT ," + // 2: BuildName
                "\"KEYNAME\" TEXT ," + // 3: KeyName
                "\"STATUS\" INTEGER NOT NULL) ;"); // 4: Status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCALLRECORD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected DBCallMessage readEntity(Cursor cursor, int offset) {
        // Builds a new record from columns offset through offset + 4 in constructor order; NULL
        // name columns come back as null strings.
        DBCallMessage entity = new DBCallMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // CallTime
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // VillageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // BuildName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KeyName
                cursor.getInt(offset + 4) // Status
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, DBCallMessage entity, int offset) {
        // Overwrites every field of an existing record in place from the same five columns.
        entity.setCallTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVillageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBuildName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBCallMessage entity) {
        // Clears earlier bindings so that a null name is stored as NULL rather than as the
        // previous record's value at that index.
        stmt.clearBindings();

        Long CallTime = entity.getCallTime();
        if (CallTime != null) {
            stmt.bindLong(1, CallTime);
        }

        String VillageName = entity.getVillageName();
        if (VillageName != null) {
            stmt.bindString(2, VillageName);
        }

        String BuildName = entity.getBuildName();
        if (BuildName != null) {
            stmt.bindString(3, BuildName);
        }

        String KeyName = entity.getKeyName();
        if (KeyName != null) {
            stmt.bindString(4, KeyName);
        }
        // Status is bound unconditionally at index 5, the last column.
        stmt.bindLong(5, entity.getStatus());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DBCallMessage entity, long rowId) {
        // The rowId returned by insert is not copied into callTime. After insert, callTime still
        // holds the value that was bound, and that value is the key.
        return entity.getCallTime();
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(DBCallMessage entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getCallTime();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on DBCallMessage records.
        return true;
    }

}
