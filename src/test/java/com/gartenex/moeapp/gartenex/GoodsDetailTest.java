/*
 * Robolectric tests for the goods detail screen, run against seeded server data and checked both
 * on screen and through post calls. In the seed, goods g1 has three pictures, two comments and a
 * wish total of 3. open builds the activity with an "id" extra and returns only once the price
 * shows, so every check starts from a loaded screen. click, started and send are shared steps: tap
 * and idle, take the next started intent, or fill and confirm the latest dialog. Wish, bought and
 * comment changes are checked twice, first on screen at once and then on the server by polling
 * /detail.
 */
package com.gartenex.moeapp.gartenex;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The goods detail screen: content, wish and bought, comments and replies, buy. */
public class GoodsDetailTest extends AppTestBase {

    /**
     * The price text serves as the readiness signal: it stays "" until the detail data arrives, so
     * waiting for "￥" means the whole screen has been filled; idle then runs any UI work queued
     * behind it.
     */
    private static MoeDetailFragmentActivity open(String id) {
        Intent intent = new Intent(context(), MoeDetailFragmentActivity.class).putExtra("id", id);
        final MoeDetailFragmentActivity detail = Robolectric.buildActivity(MoeDetailFragmentActivity.class, intent)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.textView_buy).startsWith("￥");
            }
        });
        idle();
        return detail;
    }

    private static ListView list(MoeDetailFragmentActivity detail, int id) {
        return (ListView) detail.findViewById(id);
    }

    /**
     * Reads the row by child index, so row 0 is the topmost laid-out row; the tests below show the
     * newest comment lands there.
     */
    private static String comment(MoeDetailFragmentActivity detail, int row) {
        return text(list(detail, R.id.scrollListView_comment).getChildAt(row), R.id.textView_content);
    }

    /**
     * Counts the ListView's child views, which are its laid-out rows, not its adapter items; the
     * getCount check on g11 below uses the adapter instead.
     */
    private static Callable<Boolean> comments(final MoeDetailFragmentActivity detail, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(detail, R.id.scrollListView_comment).getChildCount() == n;
            }
        };
    }

    /**
     * Asks the Robolectric shadow which resource the background drawable came from, so the state
     * can be compared with R.mipmap ids; it reads the background, not the image source.
     */
    private static int icon(MoeDetailFragmentActivity detail, int id) {
        return Shadows.shadowOf(((ImageView) detail.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private static void click(MoeDetailFragmentActivity detail, int id) {
        detail.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes the next started intent off the queue, so two calls in a row check two separate
     * starts.
     */
    private static String started(MoeDetailFragmentActivity detail, Class<?> type) {
        Intent intent = nextStarted(detail);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    /** Types into the open comment dialog and presses its OK. */
    private static AlertDialog send(String title, String text) {
        // The title check tells the dialogs apart: "评论" for a new comment, "@name " for a reply.
        // The dialog is returned so the caller can see whether it closed (after a send) or stayed
        // open (after empty text).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        ((EditText) dialog.findViewById(R.id.editText_info)).setText(text);
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();
        return dialog;
    }

    /**
     * Counts the comments stored on the server, whatever the screen shows.
     */
    private static int commentCount(String goods) {
        return post("/detail", "id=" + goods).optJSONArray("comments").length();
    }

    @Test
    public void showsGoodsShopShowsCommentsAndReloadsOnPull() throws Exception {
        MoeDetailFragmentActivity detail = open("g1");
        // Three pictures give three pager pages and three indicator dots; with one picture (g11
        // below) there are no dots.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.circleIndicator)).getChildCount());
        assertEquals("初音未来 雪初音手办", text(detail, R.id.textView_title));
        assertEquals("初音未来 雪初音手办，数量有限，先到先得。", text(detail, R.id.textView_describe));
        // The price is "￥ " plus the number as a double, so 268 shows as "268.0" and g3 shows
        // "89.95".
        assertEquals("￥ 268.0", text(detail, R.id.textView_buy));
        View shop = detail.findViewById(R.id.item_shop);
        assertEquals("萌兔兔的弯店", text(shop, R.id.textView_name));
        assertEquals("共11件萌物", text(shop, R.id.textView_goodstotal));
        assertEquals("雪初音到货啦 | 等了三个月终于到了", screenText(list(detail, R.id.scrollListView)));
        // Newest first: the shop's reply sits above the question it answers.
        assertEquals("@Tavrin 下周会补货哦", comment(detail, 0));
        assertEquals("好可爱！什么时候补货？", comment(detail, 1));
        assertEquals("3", text(detail, R.id.textView_like));
        assertEquals("未拥有", text(detail, R.id.textView_possess));

        // The shop card and the shop bar both open shop s1.
        click(detail, R.id.item_shop);
        assertEquals("s1", started(detail, ShopDetailFragmentActivtiy.class));
        click(detail, R.id.linearLayout_shop);
        assertEquals("s1", started(detail, ShopDetailFragmentActivtiy.class));
        ListView shows = list(detail, R.id.scrollListView);
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        assertEquals("w1", started(detail, PhotoDetailFragmentActivity.class));

        // Someone else comments and wishes; a pull from the top shows both.
        post("/goodscomment", "uid=u3&goodsid=g1&device=1&content=" + URLEncoder.encode("求补货", "UTF-8"));
        // These changes are made on the server without the screen knowing, so only a refresh can
        // show them.
        post("/wish", "uid=u1&goodsid=g1&type=1");
        PullToRefreshScrollView scrollView = (PullToRefreshScrollView) detail.findViewById(R.id.scrollView);
        // Scrolls to the top first, so the pull-down gesture reaches the refresh.
        scrollView.getRefreshableView().scrollTo(0, 0);
        pullAgainAfterFailure(scrollView, "DETAIL_INFO", "com.gartenex.moe.detail.fail.refresh", "com.gartenex.moe.detail.ok.refresh");
        // Three comments now, with the new one at row 0; u1's wish raises the count from 3 to 4.
        waitFor(comments(detail, 3));
        assertEquals("求补货", comment(detail, 0));
        assertEquals("4", text(detail, R.id.textView_like));

        assertEquals("￥ 89.95", text(open("g3"), R.id.textView_buy));

        // One picture: no indicator; no shows: the shows list is hidden; no comments: none listed.
        detail = open("g11");
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.circleIndicator)).getChildCount());
        assertEquals(View.GONE, list(detail, R.id.scrollListView).getVisibility());
        assertEquals(0, list(detail, R.id.scrollListView_comment).getCount());
    }

    @Test
    public void unknownGoodsLeavesTheScreenEmpty() {
        open("g2");
        // The activity is built directly instead of through open, because open would wait for a
        // price that never comes. The test waits for one fail-refresh broadcast instead. g2 was
        // loaded just before, and the empty title and price show none of its data carried over.
        Intent intent = new Intent(context(), MoeDetailFragmentActivity.class).putExtra("id", "g404");
        final MoeDetailFragmentActivity detail = Robolectric.buildActivity(MoeDetailFragmentActivity.class, intent)
                .setup().get();
        waitFor(NewTabTest.broadcasts("com.gartenex.moe.detail.fail.refresh", 1));
        assertEquals("", text(detail, R.id.textView_title));
        assertEquals("", text(detail, R.id.textView_buy));
    }

    @Test
    public void wishAndBoughtToggleAtOnceAndAreRecorded() {
        login("u1");
        MoeDetailFragmentActivity detail = open("g1");
        // The icon and count change at once (3 to 4), before the server confirms; the waitFor
        // below then polls /detail until both flags are stored.
        click(detail, R.id.linearLayout_like);
        assertEquals(R.mipmap.icon_like_yes, icon(detail, R.id.imageView_like));
        assertEquals("4", text(detail, R.id.textView_like));
        click(detail, R.id.linearLayout_possess);
        assertEquals(R.mipmap.icon_possess_yes, icon(detail, R.id.imageView_possess));
        assertEquals("已拥有", text(detail, R.id.textView_possess));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject user = post("/detail", "id=g1&uid=u1").getJSONObject("user");
                return user.getBoolean("wish") && user.getBoolean("bought");
            }
        });

        // Opened again it shows the recorded state; undoing the wish counts it down at once.
        detail = open("g1");
        assertEquals(R.mipmap.icon_like_yes, icon(detail, R.id.imageView_like));
        assertEquals("4", text(detail, R.id.textView_like));
        assertEquals("已拥有", text(detail, R.id.textView_possess));
        click(detail, R.id.linearLayout_like);
        assertEquals(R.mipmap.icon_like_no, icon(detail, R.id.imageView_like));
        assertEquals("3", text(detail, R.id.textView_like));
        click(detail, R.id.linearLayout_possess);
        assertEquals(R.mipmap.icon_possess_no, icon(detail, R.id.imageView_possess));
        assertEquals("未拥有", text(detail, R.id.textView_possess));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject data = post("/detail", "id=g1&uid=u1");
                return !data.getJSONObject("user").getBoolean("wish")
                        && !data.getJSONObject("user").getBoolean("bought") && data.getString("wishtotal").equals("3");
            }
        });
    }

    @Test
    public void loggedOutTogglesAndCommentOpenLoginAndAFirstLoginWishes() throws Exception {
        MoeDetailFragmentActivity detail = open("g1");
        // Logged out, each of the three actions starts the login screen and changes nothing; the
        // count stays at 3.
        click(detail, R.id.linearLayout_like);
        started(detail, LoginFragmentActivity.class);
        click(detail, R.id.linearLayout_possess);
        started(detail, LoginFragmentActivity.class);
        click(detail, R.id.textView_comment);
        started(detail, LoginFragmentActivity.class);
        assertEquals("3", text(detail, R.id.textView_like));
        ListView comments = list(detail, R.id.scrollListView_comment);
        // Tapping a comment while logged out only shows a toast; no reply dialog opens.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A QQ account new to the server signs in on the login screen; the detail then wishes as it.
        System.setProperty("sharesdk.account.QQ", "Q123|小新|m|");
        final LoginFragmentActivity login = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        login.findViewById(R.id.linearLayout_qq).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The uid is read from the "login" preferences once the login screen finishes, because the
        // server assigns it. The detail activity was built before the login, so this wish
        // succeeding shows that login state is read at click time.
        final String uid = context().getSharedPreferences("login", 0).getString("login_id", null);
        click(detail, R.id.linearLayout_like);
        assertEquals("4", text(detail, R.id.textView_like));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post("/detail", "id=g1&uid=" + uid).getJSONObject("user").getBoolean("wish");
            }
        });
        // The server saved the QQ nickname under the new user's qq field.
        assertEquals("小新", post("/userinfo", "uid=" + uid).getString("qq"));
    }

    @Test
    public void commentAndReplyGoOnTopAndAreStored() {
        login("u3");
        MoeDetailFragmentActivity detail = open("g1");
        click(detail, R.id.textView_comment);
        // A successful send closes the dialog. The new comment appears at row 0 with the sender's
        // name Meiko and the time "刚刚".
        AlertDialog dialog = send("评论", "求补货");
        assertFalse(dialog.isShowing());
        waitFor(comments(detail, 3));
        assertEquals("求补货", comment(detail, 0));
        View row = list(detail, R.id.scrollListView_comment).getChildAt(0);
        assertEquals("Meiko", text(row, R.id.textView_name));
        assertEquals("刚刚", text(row, R.id.textView_time));

        ListView comments = list(detail, R.id.scrollListView_comment);
        // Row 1 is now the shop owner's comment. The reply dialog is titled "@萌兔兔 ", and the
        // stored text is that title followed by what was typed, giving "@萌兔兔 谢谢".
        comments.performItemClick(comments.getChildAt(1), 1, 1);
        send("@萌兔兔 ", "谢谢");
        waitFor(comments(detail, 4));
        assertEquals("@萌兔兔 谢谢", comment(detail, 0));

        // A fresh screen shows both stored comments, newest first.
        detail = open("g1");
        assertEquals("@萌兔兔 谢谢 | 求补货", comment(detail, 0) + " | " + comment(detail, 1));
    }

    @Test
    public void emptyTextSendsNothingAndServerErrorToasts() {
        login("u3");
        MoeDetailFragmentActivity detail = open("g1");
        click(detail, R.id.textView_comment);
        // Text made only of whitespace counts as empty: a toast appears and the dialog stays open.
        AlertDialog dialog = send("评论", " ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        ListView comments = list(detail, R.id.scrollListView_comment);
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        // An empty reply gets its own toast; the server still holds only the two seeded comments.
        dialog = send("@萌兔兔 ", "");
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, commentCount("g1"));

        // A user the server does not know: the comment fails with a toast.
        login("u404");
        detail = open("g1");
        click(detail, R.id.textView_comment);
        send("评论", "求补货");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, commentCount("g1"));
    }

    @Test
    public void buyHandsTheTaobaoIdToTheTradeService() {
        MoeDetailFragmentActivity detail = open("g1");
        click(detail, R.id.linearLayout_buy);
        idle();
        // The buy action logs the goods' item id and title under the ItemService tag. The last
        // Alibaba log reads "unpaid".
        String trade = ShadowLog.getLogsForTag("ItemService").get(0).msg;
        List<ShadowLog.LogItem> alibaba = ShadowLog.getLogsForTag("Alibaba");
        assertEquals("showItemDetailByItemId 520012353519 萌物详情", trade);
        assertEquals("unpaid", alibaba.get(alibaba.size() - 1).msg);
    }
}
