/*
 * Maps DBUser to the SQLite table DBUSER for greenDAO, keyed by the text column USER_ID instead of
 * a generated row id. createTable and dropTable manage the schema. bindValues copies an entity
 * into an insert or update statement, and the two readEntity methods copy a cursor row back.
 * Because the key comes from the entity, updateKeyAfterInsert ignores the SQLite row id. The
 * column order in Properties, createTable, bindValues and readEntity is the same everywhere and
 * must stay so.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBUserDao extends AbstractDao<DBUser, String> {

    public static final String TABLENAME = "DBUSER";

    /**
     * Each Property's ordinal is its column position, its third argument is the entity field and
     * its last is the column. Only UserId is flagged as primary key.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "UserId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "Avatar", false, "AVATAR");
        public final static Property NickName = new Property(3, String.class, "NickName", false, "NICK_NAME");
        public final static Property Gender = new Property(4, int.class, "Gender", false, "GENDER");
        public final static Property Age = new Property(5, int.class, "Age", false, "AGE");
        public final static Property Phone = new Property(6, String.class, "Phone", false, "PHONE");
        public final static Property BirthDate = new Property(7, String.class, "BirthDate", false, "BIRTHDATE");
        public final static Property Blood = new Property(8, String.class, "Blood", false, "BLOOD");
        public final static Property Job = new Property(9, String.class, "Job", false, "JOB");
        public final static Property Constellation = new Property(10, String.class, "Constellation", false, "CONSTELLATION");
        public final static Property Signature = new Property(11, String.class, "Signature", false, "SIGNATURE");
        public final static Property Labels = new Property(12, String.class, "Labels", false, "LABELS");
    }

    public DBUserDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key, Gender and Age are NOT NULL. Because the key column is TEXT, SQLite keeps
        // a separate hidden rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: UserId
                "\"NAME\" TEXT," + // 1: Name
                "\"AVATAR\" TEXT," + // 2: Avatar
                "\"NICK_NAME\" TEXT," + // 3: NickName
                "\"GENDER\" INTEGER NOT NULL ," + // 4: Gender
                "\"AGE\" INTEGER NOT NULL ," + // 5: Age
                "\"PHONE\" TEXT ," + // 6: Phone
                "\"BIRTHDATE\" TEXT  ," + // 7: BirthDate
                "\"BLOOD\" TEXT ," + // 8: Blood
                "\"JOB\" TEXT ," + // 9: Job
                "\"CONSTELLATION\" TEXT ," + // 10: Constellation
                "\"SIGNATURE\" TEXT ," + // 11: Signature
                "\"LABELS\" TEXT) ;"); // 12: Labels
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(DBUser entity) {
        // A null entity yields a null key; otherwise the key is whatever UserId holds, null
        // included.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }


    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBUser entity) {
        // The statement is reused across entities. Clearing makes each null field skipped below go
        // to the database as NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null UserId stays unbound and becomes NULL, which the NOT NULL primary key rejects, so
        // the id must be set before insert.
        String UserId = entity.getUserId();
        if (UserId != null) {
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
        // Gender and Age are primitive and always bound. Indexes are one above the Property
        // ordinal, so Gender (ordinal 4) binds at 5.
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getAge());

        String Phone = entity.getPhone();
        if (Phone != null) {
            stmt.bindString(7, Phone);
        }

        String BirthDate = entity.getBirthDate();
        if (BirthDate != null) {
            stmt.bindString(8, BirthDate);
        }

        String Blood = entity.getBlood();
        if (Blood != null) {
            stmt.bindString(9, Blood);
        }

        String Job = entity.getJob();
        if (Job != null) {
            stmt.bindString(10, Job);
        }

        String Constellation = entity.getConstellation();
        if (Constellation != null) {
            stmt.bindString(11, Constellation);
        }

        String Signature = entity.getSignature();
        if (Signature != null) {
            stmt.bindString(12, Signature);
        }

        String Labels = entity.getLabels();
        if (Labels != null) {
            stmt.bindString(13, Labels);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public DBUser readEntity(Cursor cursor, int offset) {
        // Column offset plus k holds Property ordinal k. NULL in columns 7 to 12 becomes an empty
        // string, while NULL in the earlier text columns stays null. So a user written with a null
        // Job comes back with Job "", and is then stored as "" on the next update.
        DBUser entity = new DBUser( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // UserId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Avatar
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // NickName
                cursor.getInt(offset + 4), // Gender
                cursor.getInt(offset + 5), // Age
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Phone
                cursor.isNull(offset + 7) ? "" :  cursor.getString(offset + 7), // BirthDate
                cursor.isNull(offset + 8) ? "" :  cursor.getString(offset + 8), // Blood
                cursor.isNull(offset + 9) ? "" :  cursor.getString(offset + 9), // Job
                cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10), // Constellation
                cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11), // Signature
                cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12) // Labels
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DBUser entity, int offset) {
        // Overwrites every field of an existing entity. It uses the same column layout, and the
        // same NULL-to-empty-string rule for BirthDate through Labels, as the constructor-based
        // readEntity.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthDate(cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7));
        entity.setBlood(cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8));
        entity.setJob(cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9));
        entity.setConstellation(cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10));
        entity.setSignature(cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11));
        entity.setLabels(cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(DBUser entity, long rowId) {
        // The key is the caller-supplied UserId, so rowId is ignored and the entity is left
        // unchanged.
        return entity.getUserId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean isEntityUpdateable() {
        // True tells greenDAO that entities can be changed in place, as readEntity does onto an
        // existing instance.
        return true;
    }

}
