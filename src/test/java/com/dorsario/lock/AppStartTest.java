/*
 * Runs one end-to-end start of the app under Robolectric with native graphics, against a
 * StandInServer that the app's hosts point at for the test's duration. The start intent is built
 * from system properties, and follow then keeps opening each activity the current one starts. For
 * the screen it reaches, the test prints the visible texts, the visible fragments and a PNG of the
 * window. Only the launcher path is asserted: it must end on MainActivity showing all three tab
 * titles, and tapping the second tab must restyle that tab's label and icon.
 */
package com.dorsario.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.ui.login.WelcomeActivity;
import com.dorsario.stub.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: boots the app from its launcher (or from the deep link in -Dstart.uri, or with the
 * extra in -Dstart.extra=KEY=VALUE) against the stand-in server, follows the activities it
 * starts, prints the screen it reaches and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        StandInServer server = new StandInServer().start();
        // The override is cleared and the server stopped in finally, so a failed assertion does
        // not leave later tests pointed at a stopped server.
        ServerHosts.setOverride(server.baseUrl());
        try {
            // An empty value selects the launcher path; anything else is parsed as a deep-link
            // URI.
            String uri = System.getProperty("start.uri", "");
            Intent intent;
            if (uri.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
            } else {
                // The link goes to LauncherActivity explicitly, so the intent has a component and
                // can be built by class name.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
            }
            String extra = System.getProperty("start.extra", "");
            // Splits at the first '=': -Dstart.extra=tab=2 puts extra "tab" with value "2"; a
            // value without '=' adds nothing.
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            // From the launcher the start follows the activities to the main screen; a deep link is
            // followed to the screen it opens.
            Activity screen = follow(intent, uri.isEmpty() ? MainActivity.class : null);
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + screen.getClass().getName() + fragments(screen));
            System.out.println("Texts: " + texts);
            System.out.println("Screenshot: " + screenshot(screen));
            if (uri.isEmpty()) {
                assertEquals(MainActivity.class, screen.getClass());
                assertTrue(texts.toString(), texts.containsAll(tabTitles(screen)));
                // After a switch every tab label still shows, and the chosen tab's label and icon stand out.
                SimpleTitleIndicator tabs = screen.findViewById(com.dorsario.tjjrj.R.id.pagerindicator);
                // Index 1 of getCompoundDrawables is the top drawable; its current state drawable
                // is captured before the click so it can be compared afterwards.
                Object icon = tabs.getTextView(1).getCompoundDrawables()[1].getCurrent();
                tabs.getChildAt(1).performClick();
                // Moves the main looper's clock 1 s so the click's posted work runs.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    assertTrue(tabs.getTextView(i).getTextSize() > 0);
                }
                assertNotEquals(tabs.getTextView(0).getCurrentTextColor(), tabs.getTextView(1).getCurrentTextColor());
                // The chosen tab's top icon must now be a different drawable object, meaning its
                // state has changed.
                assertNotSame(icon, tabs.getTextView(1).getCompoundDrawables()[1].getCurrent());
            }
        } finally {
            ServerHosts.setOverride(null);
            server.stop();
        }
    }

    /**
     * Order does not matter here, because the caller only checks containsAll.
     */
    private static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(com.dorsario.tjjrj.R.string.pass_tab_title));
        titles.add(activity.getString(com.dorsario.tjjrj.R.string.service_tab_title));
        titles.add(activity.getString(com.dorsario.tjjrj.R.string.me_tab_title));
        return titles;
    }

    /** Starts the intent, then each activity that the shown one starts, until none follows. */
    private static Activity follow(Intent intent, Class<?> last) throws ClassNotFoundException {
        // SignedIn.open builds the activity through setup and makes it visible.
        Activity current = SignedIn.open(intent);
        // Allows at most 10 hops; with last null (the deep-link path) the class check never stops
        // the loop, so it ends only when no activity is started or the 10 hops run out.
        for (int hops = 0; hops < 10 && current.getClass() != last; hops++) {
            // Advances the clock 6 s so that starts posted with a delay of up to that long happen
            // before the check.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Takes and removes the next intent the current activity started.
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent without a component cannot be built by class name, so following stops
            // there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = SignedIn.open(next);
        }
        // One last second lets the reached screen finish its posted work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return current;
    }

    private static String fragments(Activity activity) {
        // Screens without the support fragment manager report no fragments.
        if (!(activity instanceof FragmentActivity)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                // The first visible fragment is prefixed with " showing " and later ones with ",
                // ", giving for example " showing A, B".
                names.append(names.length() == 0 ? " showing " : ", ").append(fragment.getClass().getSimpleName());
            }
        }
        return names.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; texts are collected depth-first in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
