/*
 * Registers nine DAO classes with greenDAO's master, builds sessions that share its database and
 * config map, and creates or drops every table in one call. DBDaoSession looks up each DAO's
 * config in daoConfigMap, so any DAO added to the session must also be registered here.
 * createAllTables and dropAllTables walk the same nine DAOs in the same order as the
 * registrations. DBOpenHelper ties SQLite's version check to SCHEMA_VERSION and builds all tables
 * on a fresh database.
 */
package com.dorsario.lock.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DBDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to SQLiteOpenHelper, so raising it makes SQLiteOpenHelper call
     * onUpgrade on databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 5;
    public DBDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBCallMessageDao.class);
        registerDaoClass(DBUserDao.class);
        registerDaoClass(DBMessageDao.class);
        registerDaoClass(DBConversationDao.class);
        registerDaoClass(DBBannerDao.class);
        registerDaoClass(DBAnnounceDao.class);
        registerDaoClass(DBIMUserDao.class);
        registerDaoClass(DBFingerPrintDao.class);
        registerDaoClass(DBHandringDao.class);
    }
    /**
     * The Session identity scope lets the returned session hand back the same cached entity object
     * when one key is loaded twice.
     */
    public DBDaoSession newSession() {
        return new DBDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    public DBDaoSession newSession(IdentityScopeType type) {
        return new DBDaoSession(db, type, daoConfigMap);
    }
    /**
     * The flag is passed unchanged to each DAO, so one call sets it for all nine tables.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBCallMessageDao.createTable(db, ifNotExists);
        DBUserDao.createTable(db, ifNotExists);
        DBMessageDao.createTable(db, ifNotExists);
        DBConversationDao.createTable(db, ifNotExists);
        DBBannerDao.createTable(db, ifNotExists);
        DBAnnounceDao.createTable(db, ifNotExists);
        DBIMUserDao.createTable(db, ifNotExists);
        DBFingerPrintDao.createTable(db, ifNotExists);
        DBHandringDao.createTable(db, ifNotExists);
    }
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBCallMessageDao.dropTable(db, ifExists);
        DBUserDao.dropTable(db, ifExists);
        DBMessageDao.dropTable(db, ifExists);
        DBConversationDao.dropTable(db, ifExists);
        DBBannerDao.dropTable(db, ifExists);
        DBAnnounceDao.dropTable(db, ifExists);
        DBIMUserDao.dropTable(db, ifExists);
        DBFingerPrintDao.dropTable(db, ifExists);
        DBHandringDao.dropTable(db, ifExists);
    }
    /**
     * Stays abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so a subclass
     * must supply the upgrade path.
     */
    public static abstract class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * onCreate runs only when the database file is new, so no tables exist yet and false is
         * passed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }
}
