/*
 * SQLite helper for the key database, which holds the key_list, office_info and open_log tables.
 * onCreate builds all three tables at the newest schema. onUpgrade replays every migration step
 * from the old version to the new one inside a single transaction, then fills in MAC addresses for
 * keys that lack one by parsing their cipher. onDowngrade drops all three tables and recreates
 * them, losing the stored rows. The caller supplies the file name and version. The CREATE
 * statements must equal the result of applying all migrations so that new and upgraded installs
 * end up with the same columns.
 */
package com.dorsario.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dorsario.lock.key.bean.SimpleKeyBean;
import com.dorsario.lock.library.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 钥匙数据库帮助
 *
 */
public class KeyDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "KeyDatabaseHelper";

    public KeyDatabaseHelper(Context context, String databaseName, int version) {
        // Passes a null cursor factory, so SQLite's default cursors are used.
        super(context, databaseName, null, version);
    }

    /**
     * For each key, gets the MAC from Utils.parseDeviceKey on the cipher, stores it on the bean
     * and writes it to key_mac of the row with that id. An update count other than 1 means no row,
     * or more than one, matched. Such a count is only logged; the loop continues and onUpgrade
     * still commits.
     */
    private void updateKeyMacs(SQLiteDatabase db, List<SimpleKeyBean> keys) {
        for (SimpleKeyBean key : keys) {
            key.macAddress = Utils.parseDeviceKey(key.cipher).getMacAddress();
            ContentValues cv = new ContentValues();
            cv.put("key_mac", key.macAddress);
            int result = db.update("key_list", cv, "id=?", new String[]{key.id});
            if (result != 1) {
                Log.e(TAG, "updateKeys: error " + key);
            }
        }
    }

    /**
     * 第i项为从版本i升级时执行的sql
     */
    private static String[][] getMigrationSql() {
        // Entry i moves the schema from version i to i+1, and onUpgrade runs entries oldVersion
        // through newVersion-1. Upgrading from 3 to 5, for example, runs entry 3 (the group
        // columns and v_address), then entry 4. Entry 4 rebuilds key_list through a copy table;
        // its GROUP BY id keeps one row per id so the new PRIMARY KEY UNIQUE constraint holds.
        // There are 15 entries, so a new version needs a new entry appended here. Empty entries
        // are versions with no schema change.
        return new String[][]{
                {},
                {},
                {},
                {
                        "ALTER TABLE key_list ADD COLUMN group_id Integer",
                        "ALTER TABLE key_list ADD COLUMN group_name TEXT",
                        "ALTER TABLE key_list ADD COLUMN flag Integer",
                        "ALTER TABLE office_info ADD COLUMN v_address TEXT",
                },
                {
                        //1. 新建备份表
                        "CREATE TABLE key_list_bak (id TEXT PRIMARY KEY UNIQUE,name TEXT,type Integer,source Integer,cipher TEXT,is_shareable Integer,key_group TEXT,key_enalbe Integer,last_time Integer,key_mac TEXT,auth_type Integer,start_time Integer,end_time Integer,user_from TEXT,user_from_name TEXT,sort Integer,state Integer,lock_code TEXT,is_show Integer,create_time Integer,group_id Integer,group_name TEXT,temp1 TEXT,temp2 TEXT,temp3 Integer,temp4 Integer,flag Integer);",
                        //2. 执行数据迁移
                        "INSERT INTO key_list_bak (id,name,type,source,cipher,is_shareable,key_group,key_enalbe,last_time,key_mac,auth_type,start_time,end_time,user_from,user_from_name,sort,state,lock_code,is_show,create_time,group_id,group_name,temp1,temp2,temp3,temp4,flag) SELECT id,name,type,source,cipher,is_shareable,key_group,key_enalbe,last_time,key_mac,auth_type,start_time,end_time,user_from,user_from_name,sort,state,lock_code,is_show,create_time,group_id,group_name,temp1,temp2,temp3,temp4,flag FROM key_list GROUP BY id;",
                        //3. 执行原始表的删除
                        "DROP TABLE key_list;",
                        //4. 新表重命名
                        "ALTER TABLE key_list_bak RENAME TO key_list;",
                },
                {
                        "ALTER TABLE office_info ADD COLUMN v_phone TEXT",
                },
                {},
                {
                        "ALTER TABLE key_list ADD COLUMN key_flag Integer",
                },
                {},
                {
                        "ALTER TABLE office_info ADD COLUMN house_auth_type TEXT",
                        "ALTER TABLE office_info ADD COLUMN check_in_time TEXT",
                        "ALTER TABLE office_info ADD COLUMN check_out_time TEXT",
                        "ALTER TABLE office_info ADD COLUMN apply_inviteday_limit Integer",
                },
                {
                        "ALTER TABLE key_list ADD COLUMN key_version TEXT",
                        "ALTER TABLE key_list ADD COLUMN key_beacon_rssi Integer",
                },
                {
                        "ALTER TABLE key_list ADD COLUMN latitude Integer",
                        "ALTER TABLE key_list ADD COLUMN longitude Integer",
                },
                {
                        "ALTER TABLE key_list ADD COLUMN IsLimitOpen Integer",
                },
                {
                        "CREATE table IF NOT EXISTS open_log (mac TEXT PRIMARY KEY  ,name TEXT,lat Integer,lon Integer,time Integer)",
                },
                {
                        "ALTER TABLE open_log ADD COLUMN altitude REAL",
                },
        };
    }

    /**
     * Drops the same three tables that onCreate makes; onDowngrade calls it before rebuilding
     * them.
     */
    private void dropAllTables(SQLiteDatabase db) {
        String[] tables = {
                "key_list",
                "office_info",
                "open_log",
        };

        for (int i = 0; i < tables.length; i++) {
            db.execSQL("drop table if exists " + tables[i]);
        }

    }

    /**
     * The column list is the first layout plus every key_list ALTER in getMigrationSql. A failure
     * is printed and swallowed, and onCreate goes on to the next table.
     */
    private void createKeyListTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE table IF NOT EXISTS key_list (id TEXT PRIMARY KEY UNIQUE,name TEXT,type Integer,source Integer,cipher TEXT,is_shareable Integer,key_group TEXT,key_enalbe Integer,last_time Integer,key_mac TEXT,key_version TEXT,key_beacon_rssi Integer,auth_type Integer,start_time Integer,end_time Integer,user_from TEXT,user_from_name TEXT,sort Integer,state Integer,lock_code TEXT,is_show Integer,create_time Integer,group_id Integer,group_name TEXT,temp1 TEXT,temp2 TEXT,temp3 Integer,temp4 Integer,flag Integer,key_flag Integer,latitude Integer,longitude Integer,IsLimitOpen Integer)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createOpenLogTable(SQLiteDatabase db) {
        try {
            // Includes altitude, which migration entry 14 adds to older installs.
            db.execSQL("CREATE table IF NOT EXISTS open_log (mac TEXT PRIMARY KEY  ,name TEXT,lat Integer,lon Integer,altitude REAL,time Integer)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create office_info table
     *
     * @param db database handler
     */
    private void createOfficeInfoTable(SQLiteDatabase db) {
        // Includes v_address, v_phone and the four columns that entries 3, 5 and 9 add by ALTER.
        // Like the other create methods, it prints and swallows exceptions.
        try {

            String sql = "CREATE table IF NOT EXISTS office_info (id TEXT PRIMARY KEY  ,name TEXT,type Integer,parent_id TEXT,b_id TEXT,b_name TEXT,f_id TEXT,f_name TEXT,v_address TEXT,v_phone TEXT,v_lat REAL,v_log REAL,is_admin Integer,is_inviting Integer,key_count Integer,temp1 TEXT,temp2 Integer,temp3 TEXT,temp4 Integer,house_auth_type TEXT,check_in_time TEXT,check_out_time TEXT,apply_inviteday_limit Integer)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private List<SimpleKeyBean> queryKeysWithoutMac(SQLiteDatabase db) {
        // Picks keys whose cipher has 64 characters and whose key_mac is null or not 17
        // characters, the length of a colon-separated MAC such as AA:BB:CC:DD:EE:FF. Only id,
        // cipher and key_mac are loaded into each bean.
        Cursor cursor = db.rawQuery("SELECT id, cipher, key_mac FROM key_list WHERE " + "LENGTH(cipher) = 64 AND (key_mac IS NULL OR LENGTH(key_mac) <> 17)", null);
        ArrayList<SimpleKeyBean> keys = new ArrayList<>();
        while (cursor.moveToNext()) {
            SimpleKeyBean key = new SimpleKeyBean();
            key.id = cursor.getString(cursor.getColumnIndex("id"));
            key.cipher = cursor.getString(cursor.getColumnIndex("cipher"));
            key.macAddress = cursor.getString(cursor.getColumnIndex("key_mac"));
            keys.add(key);
        }
        cursor.close();
        return keys;
    }

    /**
     * The folder is TSL on external storage when it is mounted, otherwise
     * TSL/com.dorsario.lock/db/ under the data directory. The folder is created if missing, and
     * the name is appended to it.
     */
    public String getDatabasePath(String name) {
        String dbPath;
        // The mkdirs result is ignored, so the path is returned even if the folder could not be
        // made.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dbPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "TSL" + File.separator;
            File file = new File(dbPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            dbPath = Environment.getDataDirectory()
                    .getAbsolutePath() + File.separator + "TSL" + File.separator
                    + "com.dorsario.lock/db/";
            File file = new File(dbPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // No separator is added, so name must be a bare file name; for example, keys.db on mounted
        // storage gives <external root>/TSL/keys.db.
        return dbPath + name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createOfficeInfoTable(db);
        createKeyListTable(db);
        createOpenLogTable(db);
        // Called only so the folder gets created; the returned path is discarded.
        getDatabasePath(getDatabaseName());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are wiped rather than migrated down, so all key, office and open-log rows are
        // lost. Empty tables at the newest schema are then created.
        if (oldVersion != newVersion) {
            dropAllTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One transaction covers every migration statement and the MAC back-fill. If any statement
        // throws, setTransactionSuccessful is skipped and everything rolls back to the old schema.
        db.beginTransaction();
        try {
            final String[][] sql = getMigrationSql();
            // oldVersion is the first index. Going from 12 to 14, for example, runs sql[12]
            // (IsLimitOpen) and then sql[13] (open_log).
            for (int i = oldVersion; i < newVersion; i++) {
                for (String execSql : sql[i]) {
                    db.execSQL(execSql);
                }
            }
            // Runs on every upgrade, whatever the versions. Keys whose stored MAC is missing or
            // malformed get one from their cipher, while rows already holding a 17-character MAC
            // are left alone.
            List<SimpleKeyBean> keysWithoutMac = queryKeysWithoutMac(db);
            updateKeyMacs(db, keysWithoutMac);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
