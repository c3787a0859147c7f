package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.community.care.AddCareStepFragment;
import com.dorsario.lock.community.property.CreateBillFragment;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.KeyVisitorFragment;
import com.dorsario.lock.community.visitor.VisitorFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.community.town.ar.VideoPlayback.FullscreenPlayback;
import com.dorsario.lock.community.town.ar.VideoPlayback.VideoPlayback;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The community services' jobs, each opened by its terminus:// link as the Service tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Opens the link from a plain host screen and starts the screen it asks for. */
    static Activity open(String path) {
        // A bare Activity acts as the link's host, and handleUri gets an empty bundle and intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app" + path), new Bundle(), new Intent(), host);
        return next(host);
    }

    static Object fragmentOf(Activity from) {
        // Screens hosted by a fragment activity carry the fragment class in "extra.fragcls", so
        // the target is checked without building it; the call also removes that intent from the
        // queue.
        return shadowOf(from).getNextStartedActivity().getSerializableExtra("extra.fragcls");
    }

    @Test
    public void propertyFeesSelectedBillsGoToTheBillConfirmation() {
        SignedIn.as(server, "13800000111");
        // Two bills of 10.5 and 20 give a total of "30.50" and a "(2)" count on the pay button
        // once both are selected.
        server.addPropertyBill("86", "13800000111", "B-1", "Green Court Property", 10.5);
        server.addPropertyBill("86", "13800000111", "B-2", "Green Court Property", 20);
        Activity screen = open("/property_payment");
        AdapterView<?> list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list refreshes 200 ms after it opens
            return list.getAdapter() != null && list.getAdapter().getCount() == 2;
        }));
        Button pay = screen.findViewById(R.id.btn_property_pay);
        // The pay button stays disabled until a bill is selected.
        assertFalse("nothing selected, nothing to pay", pay.isEnabled());

        // The select-all box selects both bills.
        screen.findViewById(R.id.cb_all_order).performClick();
        assertEquals("30.50", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());
        assertTrue(pay.getText().toString().endsWith("(2)"));
        pay.performClick();
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateBillFragment.class, confirm.getSerializableExtra("extra.fragcls"));
        // The confirmation screen receives both selected bills in its extras.
        ArrayList<PropertyBillBean> bills = confirm.getParcelableArrayListExtra("extra.key_bean");
        assertEquals(2, bills.size());
    }

    @Test
    public void lifePaymentHomeOpensItsHelpCentre() {
        Activity screen = open("/living_payment");
        screen.findViewById(R.id.btn_detail).performClick();
        // The peeked extras only form the failure message; the argument is evaluated first, and
        // getNextStartedActivity then removes that same intent and checks its extras for the help
        // page path.
        assertTrue(String.valueOf(shadowOf(screen).peekNextStartedActivity().getExtras()),
                shadowOf(screen).getNextStartedActivity().getExtras().toString().contains("/lifePaymentHelp/helpTJ.html"));
    }

    @Test
    public void familyCareAddStartsTheFirstStep() {
        Activity screen = open("/custodian");
        screen.findViewById(R.id.btn_detail).performClick();
        assertEquals(AddCareStepFragment.class, fragmentOf(screen));
    }

    @Test
    public void countryCodePickerFindsByNameAndAnswersTheCode() {
        // "apa" matches only Japan, so the picker should answer code 81.
        server.addCountryCode("China", "86");
        server.addCountryCode("Japan", "81");
        Activity picker = Robolectric.buildActivity(TitleBarFragmentActivity.class, TitleBarFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), "", null, CountryCodeFragment.class)).setup().visible().get();
        AdapterView<?> found = picker.findViewById(R.id.search_list_view);
        EditText search = picker.findViewById(R.id.ed_write_tag);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            search.setText("apa"); // the list loads 200 ms after the picker opens
            return found.getAdapter() != null && found.getAdapter().getCount() == 1;
        }));
        // A string matching no name shows the empty-search text.
        search.setText("Zz");
        assertEquals("nothing matches", View.VISIBLE, picker.findViewById(R.id.no_search_text).getVisibility());
        search.setText("apa");
        // Position 0 is the only match left after "apa".
        found.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("81", ((CountryCodeBean) shadowOf(picker).getResultIntent().getParcelableExtra("country.bean")).countryCode);
    }

    @Test
    public void theVisitorKeyPageRestoredAfterARecreationIsTheOneThatTakesTheVisitorInfo() throws Exception {
        SignedIn.as(server, "13800000118");
        org.robolectric.android.controller.ActivityController<TitleBarFragmentActivity> screen = Robolectric.buildActivity(
                TitleBarFragmentActivity.class, TitleBarFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), "",
                        new Bundle(), VisitorFragment.class)).setup().visible();
        // Recreating destroys the activity and restores its fragments from saved state.
        screen.recreate(); // e.g. a rotation
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment visitor = screen.get().getFragment();
        Object page = null;
        // Finds the key page among the child fragments restored under the visitor fragment.
        for (android.support.v4.app.Fragment f : visitor.getChildFragmentManager().getFragments()) {
            if (f instanceof KeyVisitorFragment) page = f;
        }
        java.lang.reflect.Field keyPage = VisitorFragment.class.getDeclaredField("keyFragment");
        keyPage.setAccessible(true);
        assertTrue(page != null);
        // The keyFragment field must point at that same restored instance, not a second page.
        assertSame(page, keyPage.get(visitor));
    }

    @Test
    public void theScanLinkOpenedOutsideTheMainScreenOpensTheScannerThroughIt() {
        SignedIn.as(server, "13800000117");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/qr_scan"), new Bundle(), new Intent(), host);
        // Opened from a screen other than the main one, the link first starts MainActivity.
        Intent main = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity home = SignedIn.open(main);
        assertTrue(SignedIn.waitFor(() -> {
            // Drains the main screen's started intents until the scanner activity appears.
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && QrcodeScannerActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void theArExperienceOpens() {
        assertEquals(VideoPlayback.class, open("/ar_impression").getClass());
    }

    @Test
    public void aPlayRequestOnTheArScreenPlaysItsMovie() {
        VideoPlayback ar = (VideoPlayback) open("/ar_impression");
        // The request starts FullscreenPlayback with the movie's name as an extra.
        ar.requestPlayVideo(1, "movie.mp4");
        Intent play = shadowOf(ar).getNextStartedActivity();
        assertEquals(FullscreenPlayback.class.getName(), play.getComponent().getClassName());
        assertEquals("movie.mp4", play.getStringExtra("movieName"));
    }
}
