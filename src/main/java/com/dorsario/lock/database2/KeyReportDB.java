/*
 * Wraps the key_report table: a lazily created singleton holds one writable database from
 * KeyDatabaseHelper, so opening it triggers any create or upgrade. Report beans are inserted, read
 * back newest-first with a limit, ordered by time or by result, and deleted in batches inside a
 * single transaction. Read and insert failures are printed rather than thrown.
 */
package com.dorsario.lock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.library.domain.DBKeyLogBean;

import java.util.ArrayList;
import java.util.List;

public class KeyReportDB {

    private static volatile KeyReportDB instance;

    /**
     * Opened once in the constructor and kept for the life of the singleton.
     */
    private SQLiteDatabase database;

    private KeyReportDB(Context context) {
        KeyDatabaseHelper dbOpenHelper = new KeyDatabaseHelper(context);
        database = dbOpenHelper.getWritableDatabase();
    }

    /**
     * The int id is concatenated into the SQL. The statement is logged while LockManager's debug
     * flag is on, which is the default until initSettings changes it.
     */
    private void deleteRecordById(int id) {
        String sql = "delete from key_report where r_id = " + id;
        database.execSQL(sql);
        if (LockManager.isDebugEnabled()) {
            Log.w("KeyReportDB", sql);
        }
    }

    /**
     * recordId is not written; the table assigns r_id through AUTOINCREMENT.
     */
    private ContentValues toContentValues(DBKeyLogBean log) {
        ContentValues values = new ContentValues();
        values.put("create_time", log.createTime);
        values.put("result_id", log.result);
        values.put("r_data", log.data);

        return values;
    }

    /**
     * Only the first context is used. The lock object is CommonKeyDao.class, not this class.
     */
    public static KeyReportDB getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonKeyDao.class) {
                if (instance == null) {
                    instance = new KeyReportDB(context);
                }
            }
        }
        return instance;
    }

    /**
     * If an exception occurs, reading stops and the rows gathered so far are returned, possibly
     * none; the cursor is closed in every case.
     */
    private ArrayList<DBKeyLogBean> queryRecords(String sql) {
        ArrayList<DBKeyLogBean> keyLogs = new ArrayList<DBKeyLogBean>();
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                DBKeyLogBean log = cursorToBean(cursor);
                keyLogs.add(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return keyLogs;
    }

    /**
     * Columns are found by name, so the order of the selected columns does not matter.
     */
    private DBKeyLogBean cursorToBean(Cursor cursor) {
        DBKeyLogBean log = new DBKeyLogBean();

        log.recordId = cursor.getInt(cursor.getColumnIndex("r_id"));
        log.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        log.result = cursor.getInt(cursor.getColumnIndex("result_id"));
        log.data = cursor.getString(cursor.getColumnIndex("r_data"));

        return log;
    }

    /**
     * Returns the highest r_id values first; for example, a count of 20 yields at most the 20
     * newest rows. In SQLite a negative LIMIT means no limit.
     */
    public ArrayList<DBKeyLogBean> getRecentRecords(int count) {
        String sql = "SELECT * FROM key_report ORDER BY r_id DESC LIMIT " + count;
        return queryRecords(sql);
    }

    public void insertRecord(DBKeyLogBean log) {
        ContentValues values = toContentValues(log);
        try {
            this.database.insert("key_report", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list does nothing. Because a SQLiteException skips setTransactionSuccessful,
     * endTransaction then rolls back every delete in the batch, not only the failing one.
     */
    public synchronized void deleteRecords(List<DBKeyLogBean> records) {
        if (records != null && records.size() > 0) {
            try {
                this.database.beginTransaction();

                for (int i = 0; i < records.size(); i++) {
                    deleteRecordById(records.get(i).recordId);
                }

                this.database.setTransactionSuccessful();
            } catch (SQLiteException se) {
                se.printStackTrace();
            } finally {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Oldest creation time first.
     */
    public ArrayList<DBKeyLogBean> getRecordsByTime() {
        String sql = "select * from key_report order by create_time asc";
        return queryRecords(sql);
    }

    /**
     * Highest result_id first.
     */
    public ArrayList<DBKeyLogBean> getRecordsByResult() {
        String sql = "select * from key_report order by result_id desc";
        return queryRecords(sql);
    }
}
