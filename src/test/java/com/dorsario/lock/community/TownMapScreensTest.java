/*
 * Robolectric tests for the town map, reached through the app's terminus link. setUp stores two
 * merchants on a local StandInServer with the same PNG map, signs in and reports a connected Wi-Fi
 * network. The first test follows the link from MainActivity, checks that the map file was saved,
 * waits for one pin per merchant and then narrows the pins with the title bar's filter popup. The
 * second test reports mobile data instead and expects a warning dialog and no download. pinView
 * finds the map's PinView by walking the window's views.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.community.view.PinView;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The town map: the link downloads the map the server names, then shows its merchants as pins. */
@RunWith(RobolectricTestRunner.class)
public class TownMapScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The map image is a real 400×300 PNG made with the platform's Bitmap, so the app can
        // decode what it downloads.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addTownMerchant(png.toByteArray(), "m1", "Bean Cafe", 1, 100, 80);
        server.addTownMerchant(png.toByteArray(), "m2", "Old School", 5, 200, 150);
        SignedIn.as(server, "13800000001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Wi-Fi the map downloads without asking. The mobile-data test replaces this network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private static PinView pinView(Activity map) {
        // Searches from the decor view, since the PinView has no id used here.
        return (PinView) findPinView(map.getWindow().getDecorView());
    }

    private static android.view.View findPinView(android.view.View v) {
        // Depth-first: it returns the first PinView found, or null when the tree has none.
        if (v instanceof PinView) return v;
        // The instanceof check in the loop condition skips the loop for views that are not groups.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = findPinView(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void linkDownloadsTheMapAndPinsTheMerchantsThenFiltersByType() throws Exception {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the home screen's own starts, so SignedIn.next returns the map.
        while (shadowOf(host).getNextStartedActivity() != null) { } // what the home screen itself started
        // The link is handled as an incoming one, with empty extras and an empty intent.
        LauncherActivity.handleUri(Uri.parse("terminus://app/town_map"), new Bundle(), new Intent(), host);
        Activity map = SignedIn.next(host);
        // The path is stored only after the download, and a non-empty file there shows the map's
        // bytes arrived.
        String path = AppPreferences.getTownMapPath(host);
        assertTrue(new File(path).length() > 0);
        PinView pins = pinView(map);
        // The pins are set after the map and merchants load, so the test waits for both merchants.
        assertTrue(waitFor(() -> pins.getPin() != null && pins.getPin().size() == 2));

        // The filter button on the title bar lists the types; the school row keeps the school only.
        map.findViewById(com.dorsario.component.R.id.right_title_bar).performClick();
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = shown.getContentView().findViewById(com.dorsario.tjjrj.R.id.listview);
        // performItemClick calls the list's click listener with this position and id, even without
        // a row view.
        list.performItemClick(null, 5, 5);
        assertTrue(waitFor(() -> pins.getPin().size() == 1));
        // Each pin carries its merchant item in obj.
        assertEquals("Old School", ((com.dorsario.lock.community.bean.TownBusinessInfo.Item) pins.getPin().get(0).obj).Name);
    }

    @Test
    public void onMobileDataTheAppAsksBeforeDownloadingTheMap() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(host).getNextStartedActivity() != null) { }
        LauncherActivity.handleUri(Uri.parse("terminus://app/town_map"), new Bundle(), new Intent(), host);
        // Runs what the link handling posted, including the network check and the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.CommonDialog);
        assertTrue(com.dorsario.lock.setting.SettingScreensTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(host.getString(com.dorsario.tjjrj.R.string.network_not_in_wifi)));
        // The stored path stays null until the user agrees to the download.
        assertEquals(null, AppPreferences.getTownMapPath(host)); // nothing is downloaded before the user agrees
    }
}
