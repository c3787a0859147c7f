/*
 * Drives TabFragmentActivity subclasses under Robolectric and checks the tab strip it builds,
 * which fragment each page holds, and the order in which page fragments are told they are shown or
 * dismissed. Each page fragment appends a line to the shared shown list from its callbacks. The
 * tests build the activity, run the main looper, and then compare that list as a string. Because
 * shown is static and shared across tests, a test that reads it clears it first.
 */
package com.dorsario.component.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabFragmentActivityTest {

    /**
     * Holds entries such as "KeysFragment first" or "ServicesFragment dismissed" in callback
     * order; it is static so fragments the framework creates can reach it.
     */
    static final List<String> shown = new ArrayList<>();

    /**
     * Public, static and without constructor arguments so the fragment manager can create it by
     * class; the simple class name is what lands in shown.
     */
    public static class PageFragment extends Fragment implements TabContainerCallback {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }

        @Override
        public void onStateChanged(boolean firstLoad) {
            // A firstLoad of true appends " first" to the class name and false appends " again".
            shown.add(getClass().getSimpleName() + (firstLoad ? " first" : " again"));
        }

        @Override
        public void onDismiss() {
            shown.add(getClass().getSimpleName() + " dismissed");
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onTabScrolled() {
        }
    }

    /**
     * These empty subclasses exist only to give each tab a distinct class and a distinct name in
     * shown.
     */
    public static class KeysFragment extends PageFragment {
    }

    public static class ServicesFragment extends PageFragment {
    }

    public static class HomeActivity extends TabFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Tabs are added before super.onCreate so they are already in mTabs when the base
            // class's onCreate runs.
            mTabs.add(new TabInfo(0, "Keys", KeysFragment.class));
            mTabs.add(new TabInfo(1, "Services", ServicesFragment.class));
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getDefaultTabIndex(ArrayList<TabInfo> tabs) {
            // The return value is a position in mTabs, not a tab id.
            return 0;
        }
    }

    @Test
    public void showsOneTitlePerTabAndSwitchesPagesOnClick() {
        shown.clear();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted to the main looper so the first page's callback has fired before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.mIndicator instanceof SimpleTitleIndicator);
        assertEquals(2, activity.mIndicator.getTabCount());
        // Child 1 of the indicator is the second tab's view; its title text comes from the TabInfo
        // label.
        assertEquals("Services", ((TextView) activity.mIndicator.getChildAt(1).findViewById(com.dorsario.component.R.id.tab_title)).getText().toString());
        assertTrue(activity.getFragment(0) instanceof KeysFragment);

        activity.mIndicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getCurrentTab());
        assertTrue(activity.getFragment(1) instanceof ServicesFragment);
        // Switching calls the old page's onDismiss before the new page's first onStateChanged.
        assertEquals("[KeysFragment first, KeysFragment dismissed, ServicesFragment first]", shown.toString());
    }

    /** Tab ids need not be list positions: the app's own home has ids 0, 1 and 3. */
    public static class SecondTabActivity extends TabFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            mTabs.add(new TabInfo(0, "Keys", KeysFragment.class));
            mTabs.add(new TabInfo(3, "Services", ServicesFragment.class));
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getDefaultTabIndex(ArrayList<TabInfo> tabs) {
            // Index 1 selects the tab with id 3, which shows that the default index is a list
            // position.
            return 1;
        }
    }

    @Test
    public void theTabShownFirstIsToldSoWhateverItsId() {
        shown.clear();
        SecondTabActivity activity = Robolectric.buildActivity(SecondTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getCurrentTab());
        // Only the opening tab is told it is shown; KeysFragment at position 0 gets no callback at
        // all.
        assertEquals("[ServicesFragment first]", shown.toString());
    }

    @Test
    public void tabsSetAgainStillSwitchPagesOnClick() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Sets the same tabs a second time with position 0 selected, to check that click handling
        // and selection survive a rebuild.
        activity.mIndicator.setTabs(0, activity.mTabs, activity.mPager);
        assertTrue(activity.mIndicator.getChildAt(0).isSelected());
        activity.mIndicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getCurrentTab());
        // Selection has moved to the clicked tab's view.
        assertTrue(activity.mIndicator.getChildAt(1).isSelected());
    }
}
