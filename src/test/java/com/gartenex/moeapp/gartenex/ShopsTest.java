/*
 * Tests the shop screens under Robolectric against the test server: the shop tab's paged list, a
 * shop's detail page with its paged goods, following and unfollowing a shop, and the user's
 * followed-shops list reached from the mine tab and from messages. It also covers how these
 * screens behave when a shop has no goods or a request fails. Gestures are synthesised: slideUp
 * feeds touch events to scroll on to the next page, and refresh scrolls to the top and then pulls.
 * Following is checked on screen straight after a tap, and separately on the server through
 * serverFav, which reads the fav flag from /shopdetail.
 */
package com.gartenex.moeapp.gartenex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.controller.MineMessageController;
import com.gartenex.moeapp.gartenex.fragment.MineFragment;
import com.gartenex.moeapp.gartenex.fragment.ShopFragment;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineMessageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineShopFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ShopsTest extends AppTestBase {

    /**
     * Texts of the follow button in its two states; comparing the button's text to these tells
     * which state it shows.
     */
    private static final String FOLLOW = "已关注";
    private static final String NO_FOLLOW = "+ 关注";

    /** A finger sliding up over the view, as when scrolling on through a page, and resting before it lifts. */
    private static void slideUp(View view) {
        // All events share the down time t. The moves run from y 300 up to 100 in steps of 40, at
        // t+40 for y 260 through t+200 for y 100. A final move at t+1000 holds y 100, so the
        // finger lifts after 800 ms without moving.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int y = 260; y >= 100; y -= 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
    }

    /** Back to the top, then a pull down. */
    private static void refresh(View pullToRefresh) {
        ((ScrollView) ((android.view.ViewGroup) pullToRefresh).getChildAt(0)).scrollTo(0, 0);
        // Scrolling the wrapped view to 0,0 first makes the pull start at the top of the content.
        // The cast means the first child must be a ScrollView.
        pullDown(pullToRefresh);
    }

    /** Waits until the image view shows a downloaded picture instead of the placeholder. */
    private static void assertLoaded(final ImageView image) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric records the resource a drawable was created from, and -1 means it
                // came from no resource. A placeholder loaded from resources therefore keeps the
                // condition false until a downloaded picture replaces it.
                return image.getDrawable() != null
                        && Shadows.shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
            }
        });
    }

    /**
     * Lists the foreground span colours, in the order getSpans returns them, as hex without alpha.
     * Integer.toHexString drops leading zeros, so 0xFFE06C75 gives e06c75 but 0xFF00ABCD would
     * give abcd. The cast fails if the view's text is not Spanned.
     */
    private static String colours(TextView view) {
        Spanned text = (Spanned) view.getText();
        StringBuilder sb = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            sb.append(Integer.toHexString(span.getForegroundColor() & 0xffffff)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Asks the server for the shop as this user sees it; the condition holds once its fav flag
     * equals the expected one.
     */
    private static Callable<Boolean> serverFav(final String uid, final String shop, final boolean fav) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post("/shopdetail", "id=" + shop + "&uid=" + uid).getBoolean("fav") == fav;
            }
        };
    }

    /**
     * Returns the first fragment of the main screen that is an instance of the type, or null. Null
     * entries in the list fail isInstance and are skipped.
     */
    private static Fragment fragment(MainFragmentActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Builds the detail screen for one shop id and returns only after the title has text, which
     * marks the detail request as answered.
     */
    private static ShopDetailFragmentActivtiy openShop(String id) {
        Intent intent = new Intent(context(), ShopDetailFragmentActivtiy.class).putExtra("id", id);
        final ShopDetailFragmentActivtiy shop = Robolectric.buildActivity(ShopDetailFragmentActivtiy.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(shop, R.id.textView_title).length() > 0;
            }
        });
        return shop;
    }

    @Test
    public void shopTabListsPagesRefreshesAndOpensADetail() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.linearLayout_shop).performClick();
        idle();
        View root = fragment(main, ShopFragment.class).getView();
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listView);
        View scroll = root.findViewById(R.id.scrollView);
        // The first page of the shop list has 10 rows. Row 0 is checked for its text, its two tag
        // colours and a loaded picture, and the loading wheel must already be gone.
        waitFor(rows(list, 10));
        assertEquals("萌兔兔的弯店 | 共11件萌物 | 原创　包邮", screenText(list.getChildAt(0)));
        assertEquals("e06c75 61afef", colours((TextView) list.getChildAt(0).findViewById(R.id.textView_tags)));
        assertLoaded((ImageView) list.getChildAt(0).findViewById(R.id.imageView));
        assertEquals(View.GONE, root.findViewById(R.id.progress_wheel).getVisibility());

        // Sliding up loads the next page, here 2 shops, for 12 rows; the refresh then replaces
        // both pages with the first, bringing the list back to 10.
        slideUp(scroll);
        waitFor(rows(list, 12));
        assertEquals("星空制造局 | 共0件萌物 | 限量　包邮", screenText(row(list, 11)));

        refresh(scroll);
        waitFor(rows(list, 10));

        // Row 2 is shop s3, whose id the detail screen receives.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = nextStarted(main);
        assertEquals(ShopDetailFragmentActivtiy.class.getName(), intent.getComponent().getClassName());
        assertEquals("s3", intent.getStringExtra("id"));
    }

    @Test
    public void shopDetailShowsTheShopPagesItsGoodsAndReloads() throws Exception {
        login("u4");
        ShopDetailFragmentActivtiy shop = openShop("s1");
        AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.scrollGridView);
        // Shop s1 reports 11 goods; the grid shows the first 10, and the eleventh arrives with the
        // next page.
        waitFor(rows(grid, 10));
        View header = shop.findViewById(R.id.item_shop_detail_tags);
        assertEquals("萌兔兔的弯店 | 共11件萌物 | " + NO_FOLLOW + " | 认领商铺 | 萌兔兔亲手挑选的萌物，全场包邮。",
                screenText(header));
        assertEquals("原创　包邮", text(shop, R.id.textView_tags));
        assertEquals("e06c75 61afef", colours((TextView) shop.findViewById(R.id.textView_tags)));
        assertLoaded((ImageView) header.findViewById(R.id.imageView));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.gridView_top).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.gridView_bottom).getVisibility());

        View scroll = shop.findViewById(R.id.scrollView);
        slideUp(scroll);
        waitFor(rows(grid, 11));
        assertEquals("猫咪钥匙扣 | ￥ 15.0", screenText(row(grid, 10)));
        // Rows are checked on both sides of the page boundary: position 10 from the second page
        // and position 2 from the first. Prices appear as their decimal values, such as 15.0 and
        // 89.95.
        assertEquals("柴犬抱枕 大号 | ￥ 89.95", screenText(row(grid, 2)));
        // performItemClick with a null view still calls the grid's item listener, so the row need
        // not be laid out; position 10 maps to id g11.
        grid.performItemClick(null, 10, 10);
        Intent intent = nextStarted(shop);
        assertEquals(MoeDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g11", intent.getStringExtra("id"));

        // A follow recorded on the server meanwhile shows after a pull, even one after a failed pull.
        post("/fav", "uid=u4&id=s1&type=1");
        // The follow is written straight to the server, not through the screen. A pull, here one
        // that follows a failed pull, reloads the first page of goods and brings the label up to
        // date.
        pullAgainAfterFailure(scroll, "SHOP_DETAIL", "com.gartenex.shop.detail.fail.refresh", "com.gartenex.shop.detail.ok.refresh");
        waitFor(rows(grid, 10));
        final TextView label = (TextView) shop.findViewById(R.id.textView_attention);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getText().toString().equals(FOLLOW);
            }
        });
    }

    @Test
    public void followFlipsAtOnceAndTheServerKeepsIt() {
        // Before login("u4") below, tapping follow opens the login screen and leaves the label
        // unchanged.
        ShopDetailFragmentActivtiy shop = openShop("s2");
        TextView label = (TextView) shop.findViewById(R.id.textView_attention);
        assertEquals(NO_FOLLOW, label.getText().toString());
        label.performClick();
        Intent intent = nextStarted(shop);
        assertEquals(LoginFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NO_FOLLOW, label.getText().toString());

        // The login screen saves the login and announces it.
        login("u4");
        context().sendBroadcast(new Intent("com.gartenex.mine.login.ok.refresh"));
        idle();
        label.performClick();
        // The label flips as soon as it is tapped, checked before any wait; the server is then
        // polled for the stored follow.
        assertEquals(FOLLOW, label.getText().toString());
        waitFor(serverFav("u4", "s2", true));
        shop.finish();

        // A fresh detail screen reads the follow back from the server. An unfollow is then checked
        // the same way: on the label at once, then on the server, then on another fresh screen.
        shop = openShop("s2");
        label = (TextView) shop.findViewById(R.id.textView_attention);
        assertEquals(FOLLOW, label.getText().toString());
        label.performClick();
        assertEquals(NO_FOLLOW, label.getText().toString());
        waitFor(serverFav("u4", "s2", false));
        assertEquals(NO_FOLLOW, text(openShop("s2"), R.id.textView_attention));
    }

    @Test
    public void myShopsOpensFromMineAndMessagesAndTogglesFollowing() throws Exception {
        login("u1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Page 3 of the pager is the mine tab, whose fragment is then looked up by type.
        idle();
        final View shopText = fragment(main, MineFragment.class).getView().findViewById(R.id.textView_shop);
        // The test waits until the shops entry has a click listener, since performClick on a view
        // without one starts nothing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shopText.hasOnClickListeners();
            }
        });
        shopText.performClick();
        assertEquals(MineShopFragmentActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        MineMessageFragmentActivity messages = Robolectric.buildActivity(MineMessageFragmentActivity.class).setup().get();
        AdapterView<?> messageList = (AdapterView<?>) messages.findViewById(R.id.scrollListView);
        waitFor(rows(messageList, 7));
        int position = 0;
        // Finds the first message of type 6 in the message controller's shared data. The loop has
        // no bound, so a list without such a message ends in an out-of-range get.
        while (MineMessageController.getInstance().getDataEntities().get(position).getType() != 6) {
            position++;
        }
        messageList.performItemClick(null, position, position);
        assertEquals(MineShopFragmentActivity.class.getName(), nextStarted(messages).getComponent().getClassName());

        MineShopFragmentActivity mine = Robolectric.buildActivity(MineShopFragmentActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.scrollListView);
        waitFor(rows(list, 3));
        // u1 follows three shops, and each row shows the follow label.
        assertEquals("Meiko手作屋 | 共2件萌物 | " + FOLLOW, screenText(list.getChildAt(0)));
        assertEquals("帆布小铺 | 共1件萌物 | " + FOLLOW, screenText(list.getChildAt(1)));
        assertEquals("樱花文具社 | 共0件萌物 | " + FOLLOW, screenText(list.getChildAt(2)));
        assertLoaded((ImageView) list.getChildAt(0).findViewById(R.id.imageView_photo));

        TextView button = (TextView) list.getChildAt(1).findViewById(R.id.textView_attention);
        // Unfollowing row 1, shop s3, flips its button at once. A refresh broadcast then rebuilds
        // the rows, and row 1 must keep the unfollowed state rather than revert to the earlier
        // value.
        button.performClick();
        assertEquals(NO_FOLLOW, button.getText().toString());
        // A new list over the same shops shows each one's state.
        mine.sendBroadcast(new Intent("com.gartenex.mine.shops.ok.refresh"));
        idle();
        assertEquals("帆布小铺 | 共1件萌物 | " + NO_FOLLOW, screenText(row(list, 1)));
        waitFor(serverFav("u1", "s3", false));
        // Tapping the same button again follows the shop anew; this shows at once and is then
        // stored on the server.
        button.performClick();
        assertEquals(FOLLOW, button.getText().toString());
        waitFor(serverFav("u1", "s3", true));
    }

    @Test
    public void shopDetailHidesWhatAShopLacksAndListsSurviveServerFailures() throws Exception {
        // s4 has no goods and no description.
        ShopDetailFragmentActivtiy shop = openShop("s4");
        // Shop s4 shows its title and a total of 0, hides the empty description and has no tags.
        assertEquals("二次元杂货铺", text(shop, R.id.textView_title));
        assertEquals("共0件萌物", text(shop, R.id.textView_goodstotal));
        assertEquals(View.GONE, shop.findViewById(R.id.textView_describe).getVisibility());
        assertEquals("", text(shop, R.id.textView_tags));
        final AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.scrollGridView);
        // With no goods, the grid and the view above it are hidden rather than shown empty.
        waitFor(rows(grid, 0));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.gridView_top).getVisibility());

        // An unknown shop: both requests fail and the screen stays empty.
        final List<String> failures = new ArrayList<>();
        // The receiver collects the actions of both failure broadcasts. The wait below counts
        // broadcasts, not distinct actions, so two of the same action would also satisfy it.
        IntentFilter filter = new IntentFilter("com.gartenex.shop.detail.fail.refresh");
        filter.addAction("com.gartenex.shop.detail.moe.fail.refresh");
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                failures.add(i.getAction());
            }
        }, filter);
        Intent intent = new Intent(context(), ShopDetailFragmentActivtiy.class).putExtra("id", "s99");
        Activity missing = Robolectric.buildActivity(ShopDetailFragmentActivtiy.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failures.size() == 2;
            }
        });
        // After both failures, the title stays empty and the goods grid stays hidden.
        assertEquals("", text(missing, R.id.textView_title));
        assertEquals(View.GONE, missing.findViewById(R.id.scrollGridView).getVisibility());

        // The shop list's request fails: the wheel stops and no list is shown.
        String saved = HttpUrl.SHOP_LIST;
        // The shop list URL is pointed at /nosuchpath on the test server. The finally block
        // restores it even when an assertion fails, so the rest of this test and any later test
        // use the real address.
        HttpUrl.SHOP_LIST = server.baseUrl() + "/nosuchpath";
        final View root;
        try {
            MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
            main.findViewById(R.id.linearLayout_shop).performClick();
            idle();
            root = fragment(main, ShopFragment.class).getView();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return root.findViewById(R.id.progress_wheel).getVisibility() == View.GONE;
                }
            });
            // Failure leaves the list with no adapter at all, rather than an empty one.
            assertNull(((AdapterView<?>) root.findViewById(R.id.listView)).getAdapter());
        } finally {
            HttpUrl.SHOP_LIST = saved;
        }
        // A pull retries it, and one after another failure still does.
        pullAgainAfterFailure(root.findViewById(R.id.scrollView), "SHOP_LIST", "com.gartenex.shop.list.fail.refresh", "com.gartenex.shop.list.ok.refresh");
        // With the real URL back, the pull retry ends with the first page of 10 shops.
        waitFor(rows((AdapterView<?>) root.findViewById(R.id.listView), 10));
    }
}
