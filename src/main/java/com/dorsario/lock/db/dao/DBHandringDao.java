/*
 * Persists DBHandring objects in the HAND_LOG table through greenDAO's AbstractDao, keyed by a
 * string id. bindValues assigns a random UUID to any entity that has no id yet, so a record saved
 * once keeps the same key afterwards. The table and its columns use unquoted lowercase names, and
 * the Property column names must match them exactly. The two readEntity overloads treat NULL
 * columns differently: the constructing one substitutes "" or 0, while the refilling one passes
 * null for the string and utc columns.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.UUID;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBHandringDao extends AbstractDao<DBHandring, String> {
    /**
     * The table name is HAND_LOG, not derived from the class name; dropTable uses the same name.
     */
    public static final String TABLENAME = "HAND_LOG";


    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "id");
        public final static Property mac = new Property(1, String.class, "mac", false, "mac");
        /**
         * Declared as Integer for greenDAO queries, while the entity field is a primitive int.
         */
        public final static Property type = new Property(2, Integer.class, "type", false, "type");
        public final static Property nums = new Property(3, String.class, "nums", false, "nums");
        public final static Property utc = new Property(4, Long.class, "utc", false, "utc");
        public final static Property isSend = new Property(5, Integer.class, "isSend", false, "isSend");
    }

    public DBHandringDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table; always uses IF NOT EXISTS. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The id column has no NOT NULL, but bindValues always binds an id, so saved rows carry
        // one.
        db.execSQL("CREATE table IF NOT EXISTS HAND_LOG (" +
                "id TEXT PRIMARY KEY," + // 0: id
                "mac TEXT," + // 1: mac
                "type Integer," + // 2: type
                "nums TEXT," + // 3: nums
                "utc Integer," + // 4: utc
                "isSend Integer);"); // 5: isSend
    }
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "HAND_LOG";
        db.execSQL(sql);
    }

    @Override
    protected String updateKeyAfterInsert(DBHandring entity, long rowId) {
        // The key comes from the entity's id field. bindValues fills that field with a new UUID
        // when it is unset.
        return entity.getId() + "";
    }

    @Override
    public String getKey(DBHandring entity) {
        if (entity != null) {
            // The concatenation turns a null id into the string "null" rather than returning null.
            return entity.getId() + "";
        }
        return null;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBHandring entity) {
        stmt.clearBindings();
        // an entity without an id gets a fresh random id, which is kept on the entity
        String id = entity.getId();
        if (id == null) {
            id = UUID.randomUUID().toString();
            entity.setId(id);
        }
        // The entity's own id is bound, so updates and replaces keep the existing key.
        stmt.bindString(1, id);
        String mac = entity.getMac();
        if (mac != null) stmt.bindString(2, mac);
        // type and isSend are primitives and are always bound; a zero is stored as 0, not NULL.
        stmt.bindLong(3, entity.getType());
        String nums = entity.getNums();
        if (nums != null) stmt.bindString(4, nums);
        // utc is unboxed here, so an entity needs a non-null utc to be saved.
        stmt.bindLong(5, entity.getUtc());
        stmt.bindLong(6, entity.getIsSend());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBHandring readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, mac, type, nums, utc, isSend, which matches the
        // six-argument constructor. A NULL id comes back as "" rather than null, and mac keeps
        // whatever form it was stored in.
        DBHandring entity = new DBHandring(
                cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBHandring entity, int offset) {
        // Unlike the constructing overload, NULL string and utc columns come back as null here.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNums(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUtc(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsSend(cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5));
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows updates of existing rows through this DAO.
        return true;
    }

}
