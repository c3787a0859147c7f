/*
 * SQLite helper for the per-user message database behind DatabaseManager's DAO session. The file
 * name ends with the current user id, so each user gets a separate file. Table creation comes from
 * DBDaoMaster's helper. Upgrades replay the statements in getMigrationSql from the old version
 * onward, and downgrades drop all DAO tables and recreate them.
 */
package com.dorsario.lock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.db.dao.DBDaoMaster;
import com.dorsario.lock.login.SessionHelper;

/**
 * 消息数据库帮助
 */
public class MessageDatabaseHelper extends DBDaoMaster.DBOpenHelper {

    public MessageDatabaseHelper(Context context) {
        // The user id is read once, when the helper is built; for an id of 42, the file is
        // message.db42.
        super(context, "message.db" + SessionHelper.getCurrentUserId(context), null);
    }

    /**
     * 第i项为从版本i升级时执行的sql
     */
    private static String[][] getMigrationSql() {
        // Entry i moves the schema from version i to i+1. Going from 2 to 4, for example, runs the
        // DBIMUSER and DBCALLRECORD creates. There are five entries, so a later schema version
        // needs a new entry appended.
        return new String[][]{
                {},
                {
                        "ALTER TABLE DBUSER ADD COLUMN  BIRTHDATE  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  BLOOD  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  JOB  TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  CONSTELLATION TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  SIGNATURE TEXT",
                        "ALTER TABLE DBUSER ADD COLUMN  LABELS TEXT",
                },
                {
                        "CREATE TABLE DBIMUSER (USER_ID TEXT PRIMARY KEY NOT NULL ,NAME TEXT,AVATAR TEXT,NICK_NAME TEXT);"
                },
                {
                        "CREATE TABLE DBCALLRECORD (CALLTIME INTEGER NOT NULL ,VILLAGENAME TEXT,BUILDNAME TEXT,KEYNAME TEXT,STATUS INTEGER NOT NULL);"
                },
                {
                        "CREATE table IF NOT EXISTS HAND_LOG (id TEXT PRIMARY KEY,mac TEXT,type Integer,nums TEXT,utc Integer,isSend Integer);"
                }
        };
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // Every DAO table and its rows are discarded, then onCreate rebuilds empty tables at
            // the current schema.
            DBDaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String[][] sql = getMigrationSql();
        // The loop starts at oldVersion, so only the entries not yet applied to this file run.
        for (int i = oldVersion; i < newVersion; i++) {
            for (String execSql : sql[i]) {
                db.execSQL(execSql);
            }
        }
    }
}
