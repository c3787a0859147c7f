/*
 * Checks that OffsetLinearLayoutManager reports the exact pixel scroll offset of a RecyclerView.
 * It lays out 50 rows of fixed height, scrolls by whole rows and compares the reported offset with
 * the distance scrolled.
 */
package com.dorsario.lock.pass.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The scroll offset that OffsetLinearLayoutManager reports for a list of rows. */
@RunWith(RobolectricTestRunner.class)
public class OffsetLinearLayoutManagerTest {

    @Test
    public void theOffsetGrowsWithTheRowsScrolledPastTheFirstScreen() {
        // The activity is set up and made visible so that the list gets attached, measured and
        // laid out like a real screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new OffsetLinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Every row is exactly 100 px tall, so each scrollBy(0, 100) moves the list by
                // exactly one row.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // A 300 px tall list shows three rows. The 50 rows are 5000 px in all, so the furthest it
        // can scroll is 4700 px and the 2000 px scrolled here is never clamped.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // Runs the pending layout passes before scrolling, so the first rows exist when scrollBy
        // is called.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100);
        }
        // 20 scrolls of 100 px each give 20 × 100 = 2000 px, and the reported offset must match
        // that distance exactly.
        assertEquals(2000, list.computeVerticalScrollOffset());
    }
}
