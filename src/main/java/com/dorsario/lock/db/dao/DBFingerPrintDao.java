/*
 * Persists DBFingerPrint objects in the DBFINGER_PRINT table through greenDAO's AbstractDao, with
 * the FingerPrintId string as the primary key. createTable and dropTable manage the schema.
 * bindValues writes the seven fields into a prepared statement, skipping nulls so they stay SQL
 * NULL. readKey and the readEntity overloads read a cursor row back, turning NULL columns into
 * null. Column positions 0 to 6 have to agree across Properties, the CREATE statement, the 1-based
 * bind indexes and the cursor offsets, so any change to the column list touches all of them.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

/**
 * DAO for table "DBFINGER_PRINT".
 */
public class DBFingerPrintDao extends de.greenrobot.dao.AbstractDao<DBFingerPrint, String> {

    public static final String TABLENAME = "DBFINGER_PRINT";

    /**
     * Properties of entity DBFingerPrint.
     */
    public static class Properties {
        /**
         * Only property flagged as primary key; its column holds the composed MAC-page-slot id.
         */
        public final static Property FingerPrintId = new Property(0, String.class, "FingerPrintId", true, "FINGER_PRINT_ID");
        /**
         * The column name INDEX is also an SQL keyword, which is why createTable quotes every
         * identifier.
         */
        public final static Property Index = new Property(1, Integer.class, "Index", false, "INDEX");
        public final static Property PageIndex = new Property(2, Integer.class, "PageIndex", false, "PAGE_INDEX");
        public final static Property IsAvailable = new Property(3, Integer.class, "IsAvailable", false, "IS_AVAILABLE");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property IsExist = new Property(5, Integer.class, "IsExist", false, "IS_EXIST");
        public final static Property Mac = new Property(6, String.class, "Mac", false, "MAC");
    }

    public DBFingerPrintDao(de.greenrobot.dao.internal.DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the key is nullable, matching the boxed Integer and String fields of
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DBFINGER_PRINT\" (" +
            "\"FINGER_PRINT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: FingerPrintId
            "\"INDEX\" INTEGER," + // 1: Index
            "\"PAGE_INDEX\" INTEGER," + // 2: PageIndex
            "\"IS_AVAILABLE\" INTEGER," + // 3: IsAvailable
            "\"NAME\" TEXT," + // 4: Name
            "\"IS_EXIST\" INTEGER," + // 5: IsExist
            "\"MAC\" TEXT);"); // 6: Mac
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBFINGER_PRINT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBFingerPrint entity) {
        // Clearing first means a null field, whose bind is skipped below, ends up NULL rather than
        // keeping the value bound for a previous entity on a reused statement.
        stmt.clearBindings();

        String FingerPrintId = entity.getFingerPrintId();
        if (FingerPrintId != null) {
            // A null id leaves bind index 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, FingerPrintId);
        }

        Integer Index = entity.getIndex();
        if (Index != null) {
            // The Integer is unboxed into bindLong; bind index 2 corresponds to Property ordinal
            // 1.
            stmt.bindLong(2, Index);
        }

        Integer PageIndex = entity.getPageIndex();
        if (PageIndex != null) {
            stmt.bindLong(3, PageIndex);
        }

        Integer IsAvailable = entity.getIsAvailable();
        if (IsAvailable != null) {
            stmt.bindLong(4, IsAvailable);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(5, Name);
        }

        Integer IsExist = entity.getIsExist();
        if (IsExist != null) {
            stmt.bindLong(6, IsExist);
        }

        String Mac = entity.getMac();
        if (Mac != null) {
            // Mac is stored as given, including any colons, while the id holds it without them.
            stmt.bindString(7, Mac);
        }
    }

    @Override
    protected String updateKeyAfterInsert(DBFingerPrint entity, long rowId) {
        // The key is the entity's string id; the SQLite rowId plays no part for this table.
        return entity.getFingerPrintId();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBFingerPrint readEntity(Cursor cursor, int offset) {
        // Uses the full constructor so the stored id is kept as read, not rebuilt from MAC, page
        // and slot, and the flags keep their stored values instead of being reset to 1.
        DBFingerPrint entity = new DBFingerPrint(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // FingerPrintId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Index
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // PageIndex
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // IsAvailable
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // IsExist
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // Mac
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBFingerPrint entity, int offset) {
        // Refills an existing entity in place with the same offsets and NULL-to-null mapping as
        // the constructing overload.
        entity.setFingerPrintId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIndex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPageIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsAvailable(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsExist(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public String getKey(DBFingerPrint entity) {
        if (entity != null) {
            // The key is read straight from the entity; a null entity gives a null key.
            return entity.getFingerPrintId();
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
