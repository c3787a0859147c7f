/*
 * Opens and versions the SQLite database that queues analytics events in one table. Fresh installs
 * get the full current schema from the create statement. Upgrades from below version 2, and any
 * downgrade, drop and rebuild the table, losing queued rows. Upgrades from version 2 onward run
 * the SQL steps from the migration table in order instead.
 */
package com.dorsario.baselib.reporter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION_V2 = 2;
    private static final String DATABASE_NAME = "reporter.db";
    public static final String TABLE_NAME = "tsl_reporter";
    /**
     * Entry i holds the statements run when moving from version i+2 to i+3: entry 0 is empty and
     * entry 1 adds the Attribute column.
     */
    private static final String[][] MIGRATION_SQLS = getMigrations();

    private Context mContext;

    public EventDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION_V2);
        this.mContext = context;
    }

    private void createTable(SQLiteDatabase db) {
        final String sql = getCreateTableSql();
        db.execSQL(sql);
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Any downgrade discards all queued events by rebuilding the table from scratch.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
        // Example: upgrading from 2 to 4 gives from 0 and to 2, so entries 0 and 1 run in that
        // order.
        if (currentVersion < DATABASE_VERSION_V2) {
            dropTable(db);
            onCreate(db);
        } else {
            // Apply each migration step from the old version up to the new one
            for (int from = currentVersion - DATABASE_VERSION_V2, to = newVersion - DATABASE_VERSION_V2;
                 from < to; from++) {
                final String[] sqlList = MIGRATION_SQLS[from];
                for (final String sql : sqlList)
                    db.execSQL(sql);
            }
        }
    }

    private static String[][] getMigrations() {
        return new String[][]{
            {
                /* Placeholder */
            },
            {"ALTER TABLE tsl_reporter ADD COLUMN Attribute text"},
        };
    }

    private static String getCreateTableSql() {
        // Attribute is already in the create statement, so a freshly created table has the column
        // that the migration step adds.
        return "CREATE table IF NOT EXISTS " + "tsl_reporter" + " (" + "_id Integer PRIMARY KEY AUTOINCREMENT" +
                   " ,Currenttime long" + " ,Longitude double" + ",Latitude double" + ",UserId text"
                   + ",Event text" + ",EventTag text" + ",Attribute text" +
                   ",Temp text" + ")";
    }
}
