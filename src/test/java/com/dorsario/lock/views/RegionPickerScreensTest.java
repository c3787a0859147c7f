/*
 * Tests the profile's area picker dialog. setUp writes region rows straight into the app's open
 * database so the picker has provinces, cities and districts to list. Zhejiang has Hangzhou and
 * Ningbo, Hangzhou has Xihu and Binjiang, and Jiangsu has Nanjing, which has Gulou. Each test
 * opens the profile in edit mode, opens the picker from the area row, chooses names page by page,
 * and reads the area row's text.
 */
package com.dorsario.lock.views;

import static com.dorsario.lock.SignedIn.click;
import static com.dorsario.lock.SignedIn.find;
import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.user.house.ProfileScreensTest;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The region picker of the profile (AddressChoiceDialog): province, city and district from the region tables of terminus.db. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000031");
        // the region tables as the app ships them (its start creates them empty)
        java.lang.reflect.Field open = LockDatabase.class.getDeclaredField("database");
        // The field is private, so reflection opens it to write rows through the same connection
        // the app reads.
        open.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) open.get(LockDatabase.getInstance()); // terminus.db as the app holds it open
        // Provinces take no parent column, passed as null; cities point at a province id and areas
        // at a city id, each through its own column name.
        region(db, "province", 1, "Province_Name", "Zhejiang", null, 0);
        region(db, "province", 2, "Province_Name", "Jiangsu", null, 0);
        region(db, "city", 11, "City_Name", "Hangzhou", "Province_Id", 1);
        region(db, "city", 12, "City_Name", "Ningbo", "Province_Id", 1);
        region(db, "city", 21, "City_Name", "Nanjing", "Province_Id", 2);
        region(db, "area", 111, "Area_Name", "Xihu", "cityId", 11);
        region(db, "area", 112, "Area_Name", "Binjiang", "cityId", 11);
        region(db, "area", 211, "Area_Name", "Gulou", "cityId", 21);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private static void region(SQLiteDatabase db, String table, long id, String nameColumn, String name, String parentColumn, long parent) {
        ContentValues row = new ContentValues();
        row.put("Id", id);
        row.put(nameColumn, name);
        // A null parentColumn marks a top-level row, and parent is ignored then.
        if (parentColumn != null) {
            row.put(parentColumn, parent);
        }
        // If a row conflicts, CONFLICT_REPLACE replaces it instead of failing the insert.
        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The profile from the Me tab (see ProfileScreensTest.profile), in edit mode. */
    private static Activity profileWithPicker() throws Exception {
        Activity profile = ProfileScreensTest.profile();
        // Edit mode shows view_area_edit, the row openPicker taps.
        profile.findViewById(R.id.iv_edit).performClick();
        return profile;
    }

    private static Dialog openPicker(Activity profile) {
        profile.findViewById(R.id.view_area_edit).findViewById(R.id.tv_value).performClick();
        // The latest dialog is taken as the picker; the instanceof check fails the test if the tap
        // opened nothing or some other dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof AddressChoiceDialog);
        return picker;
    }

    /** Taps the row of that name on the picker's current page. */
    private static void choose(Dialog picker, String name) {
        ViewPager pages = picker.findViewById(R.id.address_viewpager);
        // The name is the assertion message, so a failure names the row that never appeared.
        assertTrue(name, waitFor(() -> click(pages, name)));
    }

    private static String area(Activity profile) {
        // The edit row's value shows the chosen names joined without separators, e.g.
        // ZhejiangHangzhouBinjiang.
        return ((TextView) profile.findViewById(R.id.view_area_edit).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void provinceCityAndDistrictChosenInTurnFillTheProfilesArea() throws Exception {
        Activity profile = profileWithPicker();
        Dialog picker = openPicker(profile);
        choose(picker, "Zhejiang");
        choose(picker, "Hangzhou");
        choose(picker, "Binjiang");
        assertTrue(waitFor(() -> !picker.isShowing()));
        // This wait's result is not checked; the assertEquals after it reports the actual text if
        // it never matched.
        waitFor(() -> "ZhejiangHangzhouBinjiang".equals(area(profile)));
        assertEquals("ZhejiangHangzhouBinjiang", area(profile));
    }

    @Test
    public void reopenedPickerShowsTheChoiceAndAnotherProvinceDropsItsCitiesAndDistricts() throws Exception {
        Activity profile = profileWithPicker();
        Dialog picker = openPicker(profile);
        choose(picker, "Zhejiang");
        choose(picker, "Hangzhou");
        choose(picker, "Xihu");
        assertTrue(waitFor(() -> !picker.isShowing()));

        Dialog again = openPicker(profile);
        ViewPager pages = again.findViewById(R.id.address_viewpager);
        // Reopened on the third page (index 2) of three, one page per level already chosen.
        assertEquals(2, pages.getCurrentItem());
        assertEquals(3, pages.getAdapter().getCount());
        View tabs = again.findViewById(R.id.address_indicator);
        assertTrue(waitFor(() -> find(tabs, "Zhejiang") != null && find(tabs, "Hangzhou") != null && find(tabs, "Xihu") != null));

        // Tapping the province tab goes back to the first page; choosing another province drops
        // the later pages, leaving two with the city page current.
        assertTrue(click(tabs, "Zhejiang"));
        choose(again, "Jiangsu");
        assertTrue(waitFor(() -> pages.getAdapter().getCount() == 2 && pages.getCurrentItem() == 1));
        // None of Zhejiang's cities remain on any page.
        assertNull(find(pages, "Hangzhou"));
        choose(again, "Nanjing");
        choose(again, "Gulou");
        assertTrue(waitFor(() -> !again.isShowing()));
        waitFor(() -> "JiangsuNanjingGulou".equals(area(profile)));
        assertEquals("JiangsuNanjingGulou", area(profile));
    }
}
