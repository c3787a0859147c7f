/*
 * Process-wide queue of analytics events kept in SQLite on EventDbHelper's table. Events are
 * appended with insertEvent, read oldest first in batches by getEvents, counted by getEventCount,
 * and after a successful upload removed with deleteEvents, which deletes every row whose id is at
 * most the last id of the batch. Errors from queries and inserts are printed and swallowed, so
 * callers get an empty or partial list, a zero count or a lost event instead of an exception.
 */
package com.dorsario.baselib.reporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile EventStore instance;
    private         SQLiteDatabase     database;

    private EventStore(Context context) {
        // The writable database is opened once here and kept open for the store's lifetime.
        this.database = new EventDbHelper(context).getWritableDatabase();
    }

    /**
     * Only the first caller's context opens the database; later calls return the same store
     * whatever context they pass.
     */
    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * id is left out so SQLite assigns the autoincrement _id. A null attribute is stored as an
     * empty string, which readEvent turns back into null.
     */
    private static ContentValues toContentValues(AnalyticsEvent event) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Currenttime", event.currentTime);
        contentValues.put("Longitude", event.longitude);
        contentValues.put("Latitude", event.latitude);
        contentValues.put("UserId", event.UserId);
        contentValues.put("Event", event.event);
        contentValues.put("EventTag", event.eventTag);
        JsonElement attribute = event.attribute;
        contentValues.put("Attribute", attribute == null ? "" : attribute.toString());

        return contentValues;
    }

    private AnalyticsEvent readEvent(Cursor cursor) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        event.UserId = cursor.getString(cursor.getColumnIndexOrThrow("UserId"));
        event.event = cursor.getString(cursor.getColumnIndexOrThrow("Event"));
        event.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("Longitude"));
        event.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("Latitude"));
        event.currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("Currenttime"));
        event.eventTag = cursor.getString(cursor.getColumnIndexOrThrow("EventTag"));
        String attribute = cursor.getString(cursor.getColumnIndexOrThrow("Attribute"));
        try {
            // Malformed attribute JSON is printed and the event is still returned with attribute
            // left null.
            if (!TextUtils.isEmpty(attribute))
                event.attribute = new Gson().fromJson(attribute, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    private void deleteEventsUpTo(int id) {
        // Deletes by id range, not by the listed ids. Example: a batch read with ids 5 to 204
        // removes rows 5 to 204, while row 205 inserted during the upload survives.
        String selectString = "delete from " + "tsl_reporter" + " where " + "_id" + " <= " + id;
        database.execSQL(selectString);
    }

    private ArrayList<AnalyticsEvent> queryEvents(String sql) {
        ArrayList<AnalyticsEvent> actionList = new ArrayList<AnalyticsEvent>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // If readEvent throws part way, the catch below ends the loop and the rows read so far
            // are still returned.
            while (cursor.moveToNext()) {
                actionList.add(readEvent(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return actionList;
    }

    public ArrayList<AnalyticsEvent> getEvents(int size) {
        // Ascending order makes the last element of the batch the highest id, which deleteEvents
        // relies on.
        String selectQuery = "SELECT * FROM " + "tsl_reporter" + " ORDER BY " + "_id" + " ASC " + "LIMIT " + size;
        return queryEvents(selectQuery);
    }

    public int getEventCount() {
        String countQuery = "select count(*) from " + "tsl_reporter";
        // Stays 0 when the query fails, so a failure reads as an empty queue.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(countQuery, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * A failed insert is not reported to the caller; the event is simply not queued.
     */
    public void insertEvent(AnalyticsEvent event) {
        ContentValues contentValues = toContentValues(event);
        try {
            this.database.insert(EventDbHelper.TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized plus a transaction keeps concurrent deletes on this store from interleaving; a
     * null or empty list deletes nothing.
     */
    public synchronized void deleteEvents(List<AnalyticsEvent> events) {
        if (events != null && events.size() > 0) {
            try {
                database.beginTransaction();
                // Only the last event's id is used, which covers every earlier id in an ascending
                // batch.
                AnalyticsEvent actionModel = events.get(events.size() - 1);
                deleteEventsUpTo(actionModel.id);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }
}
