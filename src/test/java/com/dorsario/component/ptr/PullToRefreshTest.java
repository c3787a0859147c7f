/*
 * Robolectric tests of the pull-to-refresh layout and the load-more containers, driven with a
 * two-item ListView made fresh in setUp. refreshLayout wraps the list in a PtrClassicFrameLayout
 * and counts onRefreshBegin calls. Its handler allows a pull only while listAtTop is set and
 * PtrUtils.canPullDown agrees. drag feeds the layout synthetic touch gestures. The load-more tests
 * count onStateChanged calls on a list container and a grid container to check when a next page is
 * requested.
 */
package com.dorsario.component.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.component.loadmore.GridViewWithHeaderAndFooter;
import com.dorsario.component.loadmore.LoadMoreContainerBase;
import com.dorsario.component.loadmore.LoadMoreGridViewContainer;
import com.dorsario.component.loadmore.LoadMoreHandler;
import com.dorsario.component.loadmore.LoadMoreListViewContainer;
import com.dorsario.component.loadmore.LoadMoreState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

    private Activity activity;
    private ListView list;
    /**
     * Incremented by onRefreshBegin. JUnit makes a new test instance for each test method, so the
     * count starts at 0 in each test.
     */
    private int refreshes;
    /**
     * Lets a test make the handler refuse a pull without scrolling the list.
     */
    private boolean listAtTop = true;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
    }

    private PtrClassicFrameLayout refreshLayout() {
        PtrClassicFrameLayout ptr = new PtrClassicFrameLayout(activity);
        ptr.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
                return listAtTop && PtrUtils.canPullDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshes++;
            }
        });
        activity.setContentView(ptr);
        // Idling runs layout, so the frame and its header have sizes before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        return ptr;
    }

    /**
     * Sends one gesture at x 100: a down at fromY, ten moves in equal steps 10 ms apart, then an
     * up at toY 120 ms after the down. From 10 to 600 the moves land at 69, 128 and so on up to
     * 600.
     */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingTheListDownRefreshesItUntilComplete() {
        PtrClassicFrameLayout ptr = refreshLayout();

        // A 590-pixel pull from the list's top starts one refresh, and the layout stays refreshing
        // until told otherwise.
        drag(ptr, 10, 600);
        assertEquals(1, refreshes);
        assertTrue(ptr.isRefreshing());

        ptr.refreshComplete();
        // Two seconds of looper time let the layout's delayed work bring it back to
        // PTR_STATUS_INIT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ptr.isRefreshing());
        assertEquals(PtrFrameLayout.PTR_STATUS_INIT, ptr.getStatus());
    }

    @Test
    public void noRefreshWhenTheHandlerRefusesOrThePullIsShort() {
        PtrClassicFrameLayout ptr = refreshLayout();

        // With the handler refusing, even a long pull must not refresh.
        listAtTop = false;
        drag(ptr, 10, 600);
        listAtTop = true;
        // A 30-pixel pull is allowed but is too short to start a refresh.
        drag(ptr, 10, 40);

        assertEquals(0, refreshes);
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void reachingTheEndOfTheListLoadsMoreOnlyWhileAPageIsReportedToFollow() {
        // A one-element array, so the anonymous handler can increment the count.
        final int[] loads = {0};
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(activity);
        container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public boolean canLoadMore(LoadMoreContainerBase c, View contentView) {
                return true;
            }

            @Override
            public void onStateChanged(LoadMoreState state) {
                loads[0]++;
            }
        });
        container.initContent();
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loads[0]); // no page reported: a list whose owner does no paging never loads more

        // Passing true as the second argument reports that another page follows. After a fresh
        // layout, exactly one load starts and isLoading turns true.
        container.finishLoadMore(false, true);
        // requestLayout plus idle makes the list lay out again, which gives the container the
        // chance to see that its end is visible.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        assertTrue(container.isLoading());

        // With false as the second argument no page follows, so even a direct performLoadMore call
        // adds no load, and loading has stopped.
        container.finishLoadMore(false, false);
        container.performLoadMore();
        assertEquals(1, loads[0]);
        assertFalse(container.isLoading());
    }

    @Test
    public void anEmptyGridLoadsItsFirstPage() {
        final int[] loads = {0};
        LoadMoreGridViewContainer container = new LoadMoreGridViewContainer(activity);
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        // An empty adapter: the grid has no items at all.
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[0]));
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public boolean canLoadMore(LoadMoreContainerBase c, View contentView) {
                return true;
            }

            @Override
            public void onStateChanged(LoadMoreState state) {
                loads[0]++;
            }
        });
        container.initContent();
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();

        // The footer's row is no item of the grid: with no page reported yet, the first one loads.
        assertEquals(1, loads[0]);
        // After that single state change, the container reports the first page as loading.
        assertTrue(container.isLoading());
    }
}
