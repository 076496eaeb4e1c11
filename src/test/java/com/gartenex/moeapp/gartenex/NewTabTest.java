/*
 * Tests the goods grid of the main screen. It loads ten goods, adds the remaining four when
 * scrolled to the end, and reloads page 1 on pull. It also opens goods detail and search, and
 * keeps paging right after a stop, a restart and a failed pull. Static helpers build polling
 * conditions for waitFor (exact grid count, number of broadcasts sent) and a touch-driven scroll.
 * The last case calls the New, Photo and shop-detail controllers directly, asking for page 2
 * twice, and checks their shared lists hold each page once.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartenex.moeapp.gartenex.controller.NewController;
import com.gartenex.moeapp.gartenex.controller.PhotoController;
import com.gartenex.moeapp.gartenex.controller.ShopDetailController;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.SearchFragmentActivity;
import com.gartenex.moeapp.gartenex.model.NewListModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The New tab against the backend stand-in: pages, pull to refresh, detail and search. */
public class NewTabTest extends AppTestBase {

    /**
     * Condition is true only at exactly n items, so waiting for 10 after 14 succeeds only once a
     * reload has replaced the grid.
     */
    static Callable<Boolean> count(final GridView grid, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == n;
            }
        };
    }

    /** Slow finger drags up the grid (no fling) until its last item shows; each lift ends a scroll. */
    static void scrollToEnd(AbsListView grid) {
        // Starts from the current uptime and advances the clock per event so event times rise as
        // in a real drag.
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        // Runs at least once (i == 0) even if the last item already shows, so every call ends a
        // scroll, and stops after 20 drags.
        for (int i = 0; i == 0 || i < 20 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
            float y = grid.getHeight() - 10;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Steps 20 pixels every 100 ms from near the bottom to 20 pixels from the top.
            for (; y > 20; y -= 20) {
                t += 100;
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // A one-second pause before lifting leaves no recent movement in the release.
            t += 1000;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            // Lets the scroll-end handling and any page request it starts run before the next loop
            // check.
            idle();
        }
    }

    /**
     * Counts broadcasts the application has sent with this action, including repeats. The
     * condition holds once at least n exist, so a repeated load of the same page can be awaited.
     */
    static Callable<Boolean> broadcasts(final String action, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int found = 0;
                for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    found += action.equals(i.getAction()) ? 1 : 0;
                }
                return found >= n;
            }
        };
    }

    /**
     * Reads the name from the adapter's model, so positions that are not laid out still work.
     */
    static String name(GridView grid, int position) {
        return ((NewListModel.DataEntity) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void pagesRefreshAndOpenDetail() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        PullToRefreshGridView ptr = (PullToRefreshGridView) main.findViewById(R.id.pullToRefreshGridView);
        GridView grid = ptr.getRefreshableView();
        waitFor(count(grid, 10));
        assertEquals("初音未来 雪初音手办", text(grid.getChildAt(0), R.id.textView_info));
        assertEquals("￥ 268.0", text(grid.getChildAt(0), R.id.textView_price));
        // Prices keep the decimals they arrive with, for example 268.0 and 89.95.
        assertEquals("￥ 89.95", text(grid.getChildAt(2), R.id.textView_price));
        // The picture is the server's 32x32 placeholder (the default image is 48x48).
        final ImageView image = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView_icon);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32;
            }
        });

        // The end of the grid loads page 2 (the last 4 goods); page 3 is past the end and adds nothing.
        scrollToEnd(grid);
        waitFor(count(grid, 14));
        assertEquals("手绘帆布包", name(grid, 13));
        // This scroll asks for page 3; a second more-list ok broadcast marks its reply, and the
        // count staying 14 shows nothing was added.
        scrollToEnd(grid);
        waitFor(broadcasts("com.gartenex.new.more.list.ok.refresh", 2));
        assertEquals(14, grid.getCount());

        // Pull to refresh from the top loads page 1 again.
        grid.setSelection(0);
        // Lets the jump to the top settle before the pull begins.
        idle();
        pullDown(ptr);
        // Back to 10 means page 1 replaced the 14 items instead of being appended.
        waitFor(count(grid, 10));

        // The third good on page 1 is g3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = nextStarted(main);
        assertEquals(MoeDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g3", intent.getStringExtra("id"));

        // Both the search text and the search icon open the same search screen.
        main.findViewById(R.id.textView_search).performClick();
        assertEquals(SearchFragmentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.imageView_search).performClick();
        assertEquals(SearchFragmentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void afterPauseAndAFailedPullThePagesStillFollowInTurn() throws Exception {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        PullToRefreshGridView ptr = (PullToRefreshGridView) controller.get().findViewById(R.id.pullToRefreshGridView);
        GridView grid = ptr.getRefreshableView();
        waitFor(count(grid, 10));
        // The stop and restart come before the pull, so state lost or doubled by the lifecycle
        // would show up in the counts below.
        controller.pause().stop().restart().start().resume();
        pullAgainAfterFailure(ptr, "NEW_GOODS", "com.gartenex.new.list.fail.refresh", "com.gartenex.new.list.ok.refresh");
        waitFor(count(grid, 10));
        scrollToEnd(grid);
        // After the reload, the next scroll must load page 2 again, reaching 14 rather than asking
        // for page 3.
        waitFor(count(grid, 14));
    }

    /** Page 2 asked for again before its reply is in, as a second scroll to the end does. */
    @Test
    public void aPageAskedForTwiceWhileItLoadsIsAddedOnce() throws Exception {
        // The ok broadcast actions of each controller, page 1 first and page 2 second.
        String[][] ok = {{"com.gartenex.new.list.ok.refresh", "com.gartenex.new.more.list.ok.refresh"},
                {"com.gartenex.photo.list.ok.refresh", "com.gartenex.photo.more.list.ok.refresh"},
                {"com.gartenex.shop.detail.moe.ok.refresh", "com.gartenex.shop.detail.moe.more.ok.refresh"}};
        // Page 1 is asked for once and page 2 twice in a row, the second ask sent before the reply
        // is in.
        for (int pageNum = 1; pageNum <= 2; pageNum++) {
            for (int ask = 0; ask < pageNum; ask++) {
                NewController.getInstance().listItemInfo(context(), pageNum);
                PhotoController.getInstance().listItemInfo(context(), pageNum);
                ShopDetailController.getInstance().shopDetailMoe(context(), "s1", pageNum);
            }
            for (String[] action : ok) {
                // Waits for each controller's ok action for this page before moving to the next
                // page.
                waitFor(sentMore(action[pageNum - 1], 0));
            }
        }
        settle();
        // Each total holds one copy of every page: 10 + 4 goods, 10 + 2 photos and 11 shop goods;
        // a doubled page 2 would raise them.
        assertEquals(14, NewController.getInstance().getDataEntitys().size());
        assertEquals(12, PhotoController.getInstance().getDataEntities().size());
        assertEquals(11, ShopDetailController.getInstance().getDataEntities().size());
    }
}
