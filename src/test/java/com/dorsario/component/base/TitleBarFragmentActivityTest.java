/*
 * Robolectric tests of TitleBarFragmentActivity hosting a BaseFragment named in its launch Intent.
 * start builds that Intent with a title and arguments through createIntent and runs the activity
 * through setup. The tests check that the fragment receives its arguments and shares the
 * activity's title bar, and that back presses go to the fragment's handleBackPress before the
 * activity finishes. They also check that subscriptions made in onCreate and in onViewCreated each
 * fire exactly once after the fragment's view is rebuilt from the back stack.
 */
package com.dorsario.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarFragmentActivityTest {

    /**
     * Shows the "greeting" argument as its text and lets the test choose whether back presses are
     * consumed.
     */
    public static class SampleFragment extends BaseFragment {
        /**
         * Read by handleBackPress: true keeps the activity open on back.
         */
        boolean consumeBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(inflater.getContext());
            // getArguments returns the Bundle passed to createIntent, so this line fails if the
            // activity drops the arguments.
            tv.setText(getArguments().getString("greeting"));
            return tv;
        }

        @Override
        public boolean handleBackPress() {
            return consumeBack;
        }
    }

    private ActivityController<TitleBarFragmentActivity> start() {
        Bundle args = new Bundle();
        args.putString("greeting", "hello");
        Intent intent = TitleBarFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), "Keys", args,
                SampleFragment.class);
        // setup drives the activity through create, start and resume, so the fragment is added and
        // its view exists before any assert.
        return Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup();
    }

    @Test
    public void hostsTheFragmentNamedInTheIntentUnderItsTitleBar() {
        TitleBarFragmentActivity activity = start().get();

        SampleFragment fragment = (SampleFragment) activity.getFragment();
        assertTrue(fragment.isAdded());
        assertEquals("hello", ((TextView) fragment.getView()).getText().toString());
        // The fragment reaches the very title bar object the activity owns, titled as given to
        // createIntent.
        assertSame(activity.getTitleBar(), fragment.getTitleBar());
        assertEquals("Keys", fragment.getTitleBar().getTitle().toString());
    }

    @Test
    public void backGoesToTheFragmentFirst() {
        TitleBarFragmentActivity activity = start().get();
        SampleFragment fragment = (SampleFragment) activity.getFragment();

        fragment.consumeBack = true;
        activity.onBackPressed();
        // handleBackPress returned true, so the activity must not finish.
        assertFalse(activity.isFinishing());

        fragment.consumeBack = false;
        // With the fragment no longer consuming back, the key-down followed by onBackPressed is
        // expected to finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * An empty event type that only ListeningFragment subscribes to.
     */
    public static class Ping implements app.event.BusEvent {
    }

    /** Listens from onCreate (for the fragment's life) and from onViewCreated (for its view's). */
    public static class ListeningFragment extends BaseFragment {
        /**
         * Records which subscription heard each Ping.
         */
        final java.util.List<String> heard = new java.util.ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Subscribed once for the fragment's life; onCreate does not run again when the
            // fragment returns from the back stack.
            subscribeEvent(Ping.class, p -> heard.add("fragment"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs each time a view is made, so a returning fragment subscribes here again. The
            // test expects the old view's subscription to have ended with that view, leaving a
            // single "view" entry.
            subscribeEvent(Ping.class, p -> heard.add("view"));
        }
    }

    @Test
    public void aFragmentBackFromTheBackStackHearsEachEventOnce() {
        Intent intent = TitleBarFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), "Keys", new Bundle(),
                ListeningFragment.class);
        TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
        ListeningFragment fragment = (ListeningFragment) activity.getFragment();
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();

        // Another page replaces it and is popped again: its view is made anew, the fragment is kept.
        fm.beginTransaction().replace(fragment.getId(), new android.support.v4.app.Fragment()).addToBackStack(null).commit();
        // Runs the replace immediately, so the fragment's view is destroyed before the next
        // assert.
        fm.executePendingTransactions();
        assertEquals(null, fragment.getView());
        fm.popBackStackImmediate();
        assertTrue(fragment.getView() != null);

        app.event.EventBus.getDefault().post(new Ping());
        // Events are delivered on the main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Sorted because the test does not fix the order in which the two subscribers are called;
        // a duplicate delivery would show up as a third entry.
        java.util.Collections.sort(fragment.heard);
        assertEquals("[fragment, view]", fragment.heard.toString());
    }
}
