/*
 * Persists DBIMUser objects in the DBIMUSER table through greenDAO's AbstractDao, with the user id
 * string as the primary key. createTable and dropTable manage the schema. bindValues writes the
 * four string fields into a prepared statement, leaving nulls as SQL NULL. readKey and the
 * readEntity overloads read a cursor row back and turn NULL into null. Column positions 0 to 3
 * must agree across Properties, the CREATE statement, the 1-based bind indexes and the cursor
 * offsets.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

/**
 * DAO for table "DBIMUSER".
 */
public class DBIMUserDao extends de.greenrobot.dao.AbstractDao<DBIMUser, String> {

    public static final String TABLENAME = "DBIMUSER";

    /**
     * Properties of entity DBIMUser.
     */
    public static class Properties {
        /**
         * The user id is column 0 and the only primary key property, so the DAO key type is
         * String.
         */
        public final static Property UserId = new Property(0, String.class, "UserId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "Avatar", false, "AVATAR");
        public final static Property NickName = new Property(3, String.class, "NickName", false, "NICK_NAME");
    }

    public DBIMUserDao(de.greenrobot.dao.internal.DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only USER_ID is NOT NULL; name, avatar and nickname may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBIMUSER\" (" +
            "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: UserId
            "\"NAME\" TEXT," + // 1: Name
            "\"AVATAR\" TEXT," + // 2: Avatar
            "\"NICK_NAME\" TEXT);"); // 3: NickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBIMUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBIMUser entity) {
        // The statement may be reused between entities, so clearing first makes a skipped null
        // field end up NULL instead of an earlier entity's value.
        stmt.clearBindings();

        String UserId = entity.getUserId();
        if (UserId != null) {
            // A null user id leaves bind index 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, UserId);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }

        String Avatar = entity.getAvatar();
        if (Avatar != null) {
            stmt.bindString(3, Avatar);
        }

        String NickName = entity.getNickName();
        if (NickName != null) {
            stmt.bindString(4, NickName);
        }
    }

    @Override
    protected String updateKeyAfterInsert(DBIMUser entity, long rowId) {
        // The key is the entity's own user id; the SQLite rowId is not used for this table.
        return entity.getUserId();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBIMUser readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, which matches the four-argument constructor's
        // parameter order.
        DBIMUser entity = new DBIMUser(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // UserId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // NickName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBIMUser entity, int offset) {
        // Refills an existing entity in place with the same offsets and NULL-to-null mapping as
        // the constructing overload.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public String getKey(DBIMUser entity) {
        if (entity != null) {
            // The key is read straight from the entity; a null entity gives a null key.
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
