/*
 * Opens the SQLite database "terminuskeys.db" at version 9, with two tables: commonkeys, whose SQL
 * comes from string resources, and key_report. On creation it builds commonkeys, copies rows from
 * a leftover database file under getDatabasePath if one exists, and re-encodes every row's pwd and
 * indexkey before creating key_report. Upgrades from versions below 4 rebuild everything. From
 * version 4 on, an upgrade recreates key_report and replays the per-version statements from
 * getUpgradeStatements. A downgrade drops and recreates both tables.
 */
package com.dorsario.lock.database2;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.dorsario.lock.bluetooth.StringRes;

import java.io.File;

public class KeyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Upgrade steps are indexed by version minus 4, so raising this value requires a matching new
     * entry in getUpgradeStatements; otherwise the upgrade loop reads past the end of the array.
     */
    private final static int DATABASE_VERSION = 9;
    private final static String DATABASE_NAME = "terminuskeys.db";

    /**
     * Used to load the create and drop SQL from string resources.
     */
    private Context mContext;

    public KeyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    private void createKeyReportTable(SQLiteDatabase db) {
        String sql = getKeyReportSchema();
        db.execSQL(sql);
    }

    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL(mContext.getString(StringRes.drop_table_commonkeys));
        db.execSQL(mContext.getString(StringRes.drop_table_key_report));
    }

    /**
     * The copy runs before the re-encoding, so rows brought over from the old file are re-encoded
     * too.
     */
    private void createCommonKeysTable(SQLiteDatabase db) {
        db.execSQL(mContext.getString(StringRes.create_table_commonkeys));
        migrateOldDatabase(db);
        migrateKeyEncryption(db);
    }

    private void dropKeyReportTable(SQLiteDatabase db) {
        db.execSQL(mContext.getString(StringRes.drop_table_key_report));
    }

    /**
     * copy data from old database to new database
     */
    private void migrateOldDatabase(SQLiteDatabase db) {
        // Uses this class's own getDatabasePath, not the Context method; nothing is copied unless
        // that path exists and is a regular file.
        File oldDbFile = new File(getDatabasePath(), "terminuskeys.db");
        if (oldDbFile.exists() && oldDbFile.isFile()) {
            try {
                db.beginTransaction();
                SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(oldDbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = oldDb.rawQuery("SELECT * FROM commonkeys;", null);
                // Every column is copied as a string under the old table's column name. The values
                // are cleared for each row, so no value from one row carries into the next.
                ContentValues cv = new ContentValues(15);
                final int colCnt = cursor.getColumnCount();
                while (cursor.moveToNext()) {
                    cv.clear();
                    for (int i = 0; i < colCnt; i++) {
                        cv.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    db.insert("commonkeys", null, cv);
                }
                // The old file is deleted only after a successful copy, so the copy happens once.
                // If an exception occurs earlier, endTransaction rolls back the inserts and the
                // file is kept.
                db.setTransactionSuccessful();
                cursor.close();
                oldDb.close();
                oldDbFile.delete();
            } finally {
                db.endTransaction();
            }
        }
    }

    // Re-encodes pwd and indexkey of every stored key and fills an empty temp2 with a default value
    private void migrateKeyEncryption(SQLiteDatabase db) {
        // Built from the device's Bluetooth adapter address: its 17 characters become 12 once the
        // colons are removed. With "0000" appended, the string used as the hash input is 16
        // characters long.
        final String boundTime = BluetoothAdapter.getDefaultAdapter().getAddress().replace(":", "");
        final String lastTime = boundTime + "0000";
        Cursor cursor = db.rawQuery("SELECT _id, pwd, indexkey, temp2 FROM commonkeys;", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String dbId = cursor.getString(0);
                String oldPwd = cursor.getString(1);
                String oldIndex = cursor.getString(2);
                String oldBound = cursor.getString(3);
                // An empty temp2 becomes the 12-character adapter string followed by 12 zeros (24
                // characters). That value both encrypts this row and is written back.
                if (TextUtils.isEmpty(oldBound)) {
                    oldBound = boundTime + "000000000000";
                }
                // Each new value is the first 6 characters of the hash of the old value, encrypted
                // with the row's temp2.
                String newPwd = CommonKeyDao.encryptPassword(CommonKeyDao.hashPassword(oldPwd,
                        lastTime).substring(0, 6), oldBound);
                String newIndex = CommonKeyDao.encryptPassword(CommonKeyDao.hashPassword(oldIndex,
                        lastTime).substring(0, 6), oldBound);
                // Writing the default temp2 back means later reads find the same value that was
                // used to encrypt the row.
                db.execSQL("UPDATE commonkeys SET pwd=?, indexkey=?, temp2=? WHERE _id=?;",
                        new Object[]{newPwd, newIndex, oldBound, dbId});
            }
            cursor.close();
        }
    }

    /**
     * Entry i holds the statements that move the schema from version i+4 to i+5. For example,
     * upgrading from 7 runs entries 3 and 4, which add key_type_name and then the five later
     * columns. Entry 1 only re-runs the key_report CREATE, which IF NOT EXISTS makes harmless.
     */
    private static String[][] getUpgradeStatements() {
        return new String[][]{
                new String[]{},
                new String[]{
                        getKeyReportSchema()
                },
                new String[]{
                        "ALTER TABLE commonkeys ADD COLUMN key_flag Integer"
                },
                new String[]{
                        "ALTER TABLE commonkeys ADD COLUMN key_type_name text"
                },
                new String[]{
                        "ALTER TABLE commonkeys ADD COLUMN model TEXT",
                        "ALTER TABLE commonkeys ADD COLUMN extra_flag TEXT",
                        "ALTER TABLE commonkeys ADD COLUMN sdk_version TEXT",
                        "ALTER TABLE commonkeys ADD COLUMN device_id TEXT",
                        "ALTER TABLE commonkeys ADD COLUMN min_admin_pwd TEXT"
                }
        };
    }

    /**
     * With storage mounted: <external storage>/TSL/com.dorsario.lock/. Otherwise: <data
     * dir>/TSL/com.dorsario.lock/db/.
     */
    public String getDatabasePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "TSL"
                    + File.separator
                    + "com.dorsario.lock" + File.separator;
        } else {
            return Environment.getDataDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "TSL"
                    + File.separator
                    + "com.dorsario.lock" + "/db/";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // commonkeys must exist before its migration runs, and key_report is created last.
        createCommonKeysTable(db);
        createKeyReportTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade discards all stored rows before rebuilding.
        dropAllTables(db);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 4 nothing is kept: both tables are dropped and onCreate runs again, which
        // also retries the copy from the old file.
        if (oldVersion < 4) {
            dropAllTables(db);
            onCreate(db);
        } else {
            // Only rows coming from version 4 are re-encoded here; upgrades starting at 5 or later
            // only replay statements.
            if (oldVersion == 4) {
                migrateKeyEncryption(db);
            }
            // key_report is rebuilt on every upgrade from version 4 upward, so its stored rows do
            // not survive an upgrade.
            dropKeyReportTable(db);
            createKeyReportTable(db);
            String[][] upgradeStatements = getUpgradeStatements();
            for (int i = oldVersion - 4; i < newVersion - 4; i++) {
                String[] statements = upgradeStatements[i];
                for (String stmt : statements) {
                    db.execSQL(stmt);
                }
            }
        }
    }

    /**
     * r_id autoincrements, and IF NOT EXISTS lets this statement run again without failing.
     */
    private static String getKeyReportSchema() {
        return "CREATE table IF NOT EXISTS key_report " +
                "(r_id Integer PRIMARY KEY AUTOINCREMENT ," +
                "create_time Integer ," +
                "result_id Integer," +
                "r_data TEXT)";
    }
}
