/*
 * Exercises the Mine tab of the main screen after login. It checks the name, sex icon, follow, fan
 * and message counts, one activity row of each kind, and the screen each button opens. Other cases
 * check that a pull shows changes made on the server, and that follow-count and sex broadcasts
 * move the tab by exactly one step even after a stop and restart. They also check that a follow
 * broadcast arriving before the tab has shown a user changes nothing. openMine fills the main,
 * mine and controller fields that tap and sexIcon read, so it runs first in the tests that use
 * those helpers.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gartenex.moeapp.gartenex.fragmentactivity.AboutGartenexFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineMessageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineSetFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineShopFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.model.MineListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.gartenex.moeapp.gartenex.LoginTest.mineTab;
import static com.gartenex.moeapp.gartenex.LoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends AppTestBase {

    /**
     * Set by openMine, or directly in the last test, and read by tap and sexIcon.
     */
    private MainFragmentActivity main;
    private View mine;

    /**
     * Kept so a test can drive the same activity through pause, stop, restart and resume.
     */
    private ActivityController<MainFragmentActivity> controller;

    /**
     * Logs in, builds the main activity and finds the Mine tab. It then blocks until the list has
     * an adapter and the name has text, since the two arrive separately.
     */
    private View openMine(String uid) {
        login(uid);
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        mine = mineTab(main);
        final ListView list = (ListView) mine.findViewById(R.id.scrollListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && text(mine, R.id.textView_name).length() > 0;
            }
        });
        return mine;
    }

    /**
     * Returns the resource id the sex image's background was created from, so tests compare mipmap
     * ids rather than bitmaps.
     */
    private int sexIcon() {
        return shadowOf(mine.findViewById(R.id.imageView_sex).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks a view in the tab and asserts which activity starts next. The intent is returned so
     * callers can check its extras.
     */
    private Intent tap(int id, Class<?> opens) {
        mine.findViewById(id).performClick();
        Intent intent = nextStarted(main);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsUserCountsAndActivityAndOpensEachScreen() throws Exception {
        openMine("u1");
        assertEquals("萌兔兔", text(mine, R.id.textView_name));
        assertEquals(R.mipmap.sex_woman, sexIcon());
        assertEquals("关注 2", text(mine, R.id.textView_attention).trim());
        assertEquals("粉丝 3", text(mine, R.id.textView_fans).trim());
        assertEquals("消息 4", text(mine, R.id.textView_message).trim());

        // u1 has 11 activity rows; the first page holds 10, newest first. One row of each kind:
        ListView list = (ListView) mine.findViewById(R.id.scrollListView);
        assertEquals(10, list.getAdapter().getCount());
        Class<?>[] detail = {PhotoDetailFragmentActivity.class, MoeDetailFragmentActivity.class, ShopDetailFragmentActivtiy.class};
        int[] rowText = {R.id.textView_num, R.id.textView_price, R.id.textView_goodstotal};
        String[][] rows = {{"w1", "3P"}, {"g12", "￥ 120.0"}, {"s2", "共2件萌物"}};
        // For each kind, scans the adapter for the expected id; if the id is absent, getItem runs
        // past the end and the test fails.
        for (int t = 0; t < 3; t++) {
            int pos = 0;
            while (!((MineListModel.DataEntity) list.getAdapter().getItem(pos)).getId().equals(rows[t][0])) {
                pos++;
            }
            // Builds the row from the adapter at that position, so the check does not depend on
            // which rows are laid out.
            View row = list.getAdapter().getView(pos, null, list);
            // Each kind shows a different field: photo count for posts, price for goods and goods
            // total for shops.
            assertEquals(rows[t][1], text(row, rowText[t]));
            list.performItemClick(row, pos, pos);
            Intent intent = nextStarted(main);
            assertEquals(detail[t].getName(), intent.getComponent().getClassName());
            assertEquals(rows[t][0], intent.getStringExtra("id"));
        }

        tap(R.id.imageView_more, AboutGartenexFragmentActivity.class);
        tap(R.id.circleImageView, MineSetFragmentActivity.class);
        tap(R.id.textView_set, MineSetFragmentActivity.class);
        tap(R.id.textView_shop, MineShopFragmentActivity.class);
        tap(R.id.textView_message, MineMessageFragmentActivity.class);
        // follow maps to the attention view; type, uid and host are joined so one assertion checks
        // all three, for example "fans u1 u1".
        for (String type : new String[]{"follow", "fans"}) {
            Intent intent = tap(type.equals("fans") ? R.id.textView_fans : R.id.textView_attention, MineAttentionFansFragmentActivity.class);
            assertEquals(type + " u1 u1", intent.getStringExtra("type") + " " + intent.getStringExtra("uid") + " " + intent.getStringExtra("host"));
        }
    }

    @Test
    public void aFollowedShopWithoutTagsShowsNoTags() throws Exception {
        openMine("u3");
        ListView list = (ListView) mine.findViewById(R.id.scrollListView);
        // Finds shop s4 by id so the check does not depend on where it falls in the list.
        int position = 0;
        while (!((MineListModel.DataEntity) list.getAdapter().getItem(position)).getId().equals("s4")) {
            position++;
        }
        assertEquals("", text(row(list, position), R.id.textView_tags));
    }

    @Test
    public void pullReloadsAndBroadcastsUpdateFollowsAndSex() throws Exception {
        openMine("u1");
        // Renames u1 and adds a follow of u4 directly on the server, so only a reload can show
        // either change.
        post("/modify/nickname", "uid=u1&nickname=Rabbit");
        post("/followmanage", "uid=u1&target=u4&type=1");
        // The first pull is made to fail; the second must still reload, and the tab's ok broadcast
        // marks its end.
        pullAgainAfterFailure(mine.findViewById(R.id.pullToRefreshScrollView), "MIEN_INFO_ACTIVITY",
                "com.gartenex.mine.list.fail.refresh", "com.gartenex.mine.list.ok.refresh");
        waitFor(shows(mine, R.id.textView_name, "Rabbit"));
        // Follows went from 2 to 3 through the server-side follow of u4.
        assertEquals("关注 3", text(mine, R.id.textView_attention).trim());

        // Back from another screen: each broadcast still counts once.
        controller.pause().stop().restart().start().resume();
        // "已关注" (followed) adds one to the follow count and "关注" takes one away.
        main.sendBroadcast(new Intent("com.gartenex.num.refresh").putExtra("state", "已关注"));
        idle();
        assertEquals("关注 4", text(mine, R.id.textView_attention).trim());
        main.sendBroadcast(new Intent("com.gartenex.num.refresh").putExtra("state", "关注"));
        // "少年" switches the icon to the man mipmap; "秀吉" below switches it to the neutral one.
        main.sendBroadcast(new Intent("com.gartenex.change.sex.refresh").putExtra("sex", "少年"));
        idle();
        assertEquals("关注 3", text(mine, R.id.textView_attention).trim());
        assertEquals(R.mipmap.sex_man, sexIcon());
        main.sendBroadcast(new Intent("com.gartenex.change.sex.refresh").putExtra("sex", "秀吉"));
        idle();
        assertEquals(R.mipmap.sex_neutral, sexIcon());
    }

    @Test
    public void followCountChangeIsIgnoredUntilTheTabHasShownAUser() throws Exception {
        login("u1");
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Page 1 keeps the Mine tab alive (its receiver is registered) but not shown.
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        main.sendBroadcast(new Intent("com.gartenex.num.refresh").putExtra("state", "已关注"));
        idle();
        // The broadcast came while no user had been shown, so the name is still empty.
        assertEquals("", text(LoginTest.mineView(main), R.id.textView_name));
        mine = mineTab(main);
        waitFor(shows(mine, R.id.textView_name, "萌兔兔"));
        // The count is the server's 2, not 3, so the early broadcast was dropped rather than
        // applied later.
        assertEquals("关注 2", text(mine, R.id.textView_attention).trim());
    }
}
