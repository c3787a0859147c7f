package com.dorsario.tjjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.lock.bluetooth.DoorLayoutIds;
import com.dorsario.lock.bluetooth.FirmwareLayoutIds;
import com.dorsario.lock.bluetooth.FirmwareUpdateViewIds;
import com.dorsario.lock.bluetooth.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.strings.StringResourceIds;

/** Resources read through the numbers the code writes (pinned in res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void numbersInTheCodeReachTheirResources() {
        assertEquals("Door Lock", app.getString(StringResourceIds.app_name));
        assertEquals("¥5.00", String.format(app.getString(StringResourceIds.detail_money_sign), "5.00"));
        assertTrue(app.getResources().getStringArray(DoorLayoutIds.company_door).length > 0);

        View root = LayoutInflater.from(app).inflate(FirmwareLayoutIds.activity_firmware_update, null);
        assertTrue(root.findViewById(FirmwareUpdateViewIds.firmware_update_btn_submit) instanceof Button);
        assertTrue(root.findViewById(FirmwareUpdateViewIds.firmware_update_tv_progress) instanceof TextView);
    }

    /** The key table SQL that CommonKeyDao reads by number: what insertKey writes, readRow finds. */
    @Test
    public void keyTableSqlStoresWhatTheDaoReads() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(app.getString(StringRes.create_table_commonkeys));
        db.execSQL(app.getString(StringRes.insert_table_commonkeys), new Object[]{"k1", "s1", "chip", "auth", 80,
                "1", "01", "pwd", 3, 2, "idx", "ident", "uuid", 0, "token", "m", "0", "1.0", "dev", null});
        db.execSQL(app.getString(StringRes.update_table_commonkeys_modify_key_name), new Object[]{"Front door", "k1"});
        Cursor c = db.rawQuery(app.getString(StringRes.query_by_id), new String[]{"k1"});
        assertTrue(c.moveToFirst());
        assertEquals("Front door", c.getString(c.getColumnIndexOrThrow("name")));
        assertEquals("uuid", c.getString(c.getColumnIndexOrThrow("temp2")));
        assertEquals(80, c.getInt(c.getColumnIndexOrThrow("bat")));
        c.close();
        db.execSQL(app.getString(StringRes.delete_by_id), new Object[]{"k1"});
        Cursor gone = db.rawQuery(app.getString(StringRes.query_by_id), new String[]{"k1"});
        assertEquals(0, gone.getCount());
        gone.close();
    }
}
