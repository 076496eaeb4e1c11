/*
 * Covers the photo feed and the photo detail screen against the server. It checks feed rows,
 * paging by touch and reload by pull, and the detail page's HTML body, goods row, praise count and
 * comments. It also checks how praise, comments and replies change both the screen and what the
 * server returns. Helpers open a detail screen and wait until its praise text is filled, read a
 * show as the server holds it, and type into the newest input dialog. Logged-out actions must open
 * login with no dialog or server change, and an unknown show must send the fail broadcast and fill
 * nothing.
 */
package com.gartenex.moeapp.gartenex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.gartenex.moeapp.gartenex.fragment.PhotoFragment;
import com.gartenex.moeapp.gartenex.fragmentactivity.IndividualPageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.util.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosTest extends AppTestBase {

    /**
     * Checks the started activity's class and its id extra; pass null when no id is expected.
     */
    private static void assertStarted(Class<?> cls, String id, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** The show as the server sees it for a viewer. */
    private static JSONObject show(String id, String uid) throws Exception {
        // Queries the server directly, so assertions see stored state independent of the screen.
        return post("/showdetail", "id=" + id + "&uid=" + uid);
    }

    /** Scrolls back to the top (as a user does before pulling), then pulls down. */
    private static void pullFromTop(View pullToRefresh) {
        ((PullToRefreshScrollView) pullToRefresh).getRefreshableView().scrollTo(0, 0);
        pullDown(pullToRefresh);
    }

    private static PhotoDetailFragmentActivity openDetail(String id) {
        // Starts the detail screen with the show id as its "id" extra.
        Intent intent = new Intent(context(), PhotoDetailFragmentActivity.class).putExtra("id", id);
        final PhotoDetailFragmentActivity a = Robolectric.buildActivity(PhotoDetailFragmentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The praise text is filled only once the detail reply has been bound, so it marks
                // the screen as loaded.
                return text(a, R.id.textView_good).length() > 0;
            }
        });
        return a;
    }

    private static ListView comments(PhotoDetailFragmentActivity a) {
        return (ListView) a.findViewById(R.id.scrollListView);
    }

    /** Types into the open input dialog and presses OK; returns the dialog. */
    private static Dialog submit(String text) {
        // Works on the most recent dialog, so the caller must open the comment or reply dialog
        // just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_info)).setText(text);
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void photoTabListsPostsPagesOnTouchRefreshesOnPullAndOpensPostAndPoster() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.linearLayout_photo).performClick();
        View tab = null;
        // Picks the photo fragment's view from the attached fragments; tab stays null if none is a
        // PhotoFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof PhotoFragment ? f.getView() : tab;
        }
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitFor(rows(list, 10));

        View first = row(list, 0);
        assertEquals("雪初音到货啦", text(first, R.id.textView_title));
        assertEquals("萌兔兔", text(first, R.id.textView_name));
        assertEquals(TimeUtils.getNewTime("1765940400000"), text(first, R.id.textView_time));
        assertEquals("等了三个月终于到了", text(first, R.id.textView_info));
        assertEquals("3P", text(first, R.id.textView_num));
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // Each row's image is sized to a square of the full display width.
        assertEquals(width, first.findViewById(R.id.imageView).getLayoutParams().width);
        assertEquals(width, first.findViewById(R.id.imageView).getLayoutParams().height);

        // A touch (a slow drag up, so no fling) after page 1 has arrived fetches page 2.
        View scroll = tab.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int y = 260; y >= 100; y -= 40) {
            // Each 40-pixel step is stamped one second later (25 ms per pixel), keeping the drag
            // slow.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + (300 - y) * 25, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 100, 0));
        // Page 2 adds two posts, giving 12.
        waitFor(rows(list, 12));
        assertEquals("黏土人摆拍", text(row(list, 11), R.id.textView_title));

        // Pulling down reloads page 1, which replaces the list, even after a failed pull.
        pullAgainAfterFailure(scroll, "PHOTO_LIST", "com.gartenex.photo.list.fail.refresh", "com.gartenex.photo.list.ok.refresh");
        waitFor(rows(list, 10));

        // Row 1 is post w2; its poster area opens u2's page instead of the post.
        list.performItemClick(row(list, 1), 1, 1);
        assertStarted(PhotoDetailFragmentActivity.class, "w2", nextStarted(main));
        row(list, 1).findViewById(R.id.linearLayout_other_info).performClick();
        assertStarted(IndividualPageFragmentActivity.class, "u2", nextStarted(main));
    }

    @Test
    public void photoDetailShowsPostGoodsPraiseAndCommentsAndReloadsOnPull() throws Exception {
        PhotoDetailFragmentActivity a = openDetail("w1");
        // The body reaches the WebView as HTML data, read back from the last loadDataWithBaseURL
        // call.
        assertEquals("<p><b>雪初音到货啦</b></p><p>等了三个月终于到了。和大家分享一下～</p>",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // The poster's name comes first in the layout; the shop name reuses the id in the goods row.
        assertEquals("萌兔兔", text(a, R.id.textView_name));
        assertEquals("雪初音到货啦", text(a, R.id.textView_title));
        assertEquals(TimeUtils.getNewTime("1765940400000"), text(a, R.id.textView_time));
        View goods = a.findViewById(R.id.item_photo_detail_shop);
        // The goods row reads as goods name, shop name and price.
        assertEquals("初音未来 雪初音手办 | 萌兔兔的弯店 | ￥ 268.0", screenText(goods));
        assertEquals("赞 3", text(a, R.id.textView_good));
        ListView list = comments(a);
        assertEquals(2, list.getAdapter().getCount());
        // Comments are newest first, so the poster's reply heads the list.
        assertEquals("萌兔兔 | " + TimeUtils.getNewTime("1765951200000") + " | @Meiko 谢谢喜欢～", screenText(row(list, 0)));
        assertEquals("好美的雪初音", text(row(list, 1), R.id.textView_content));

        goods.performClick();
        assertStarted(MoeDetailFragmentActivity.class, "g1", nextStarted(a));

        // Someone else comments meanwhile; pulling down shows it, even after a failed pull.
        post("/showcomment", "uid=u4&showid=w1&device=1&content=" + URLEncoder.encode("再来一张", "UTF-8"));
        pullAgainAfterFailure(a.findViewById(R.id.scrollView), "PHOTO_DETAIL", "com.gartenex.photo.detail.fail.refresh", "com.gartenex.photo.detail.ok.refresh");
        waitFor(rows(list, 3));
        // The new comment comes first and shows u4's name.
        assertEquals("Tomoka", text(row(list, 0), R.id.textView_name));
        assertEquals("再来一张", text(row(list, 0), R.id.textView_content));
    }

    @Test
    public void praiseTogglesAtOnceAndTheServerRecordsIt() throws Exception {
        login("u1");
        PhotoDetailFragmentActivity a = openDetail("w1");
        // The label and count change at once (3 to 4); the server is then polled until it records
        // the praise.
        a.findViewById(R.id.textView_good).performClick();
        assertEquals("已赞 4", text(a, R.id.textView_good));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return show("w1", "u1").getBoolean("praise");
            }
        });
        assertEquals(4, show("w1", "u1").getInt("praisetotal"));

        // A second click undoes the praise, back to 3 both on screen and on the server.
        a.findViewById(R.id.textView_good).performClick();
        assertEquals("赞 3", text(a, R.id.textView_good));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !show("w1", "u1").getBoolean("praise");
            }
        });
        assertEquals(3, show("w1", "u1").getInt("praisetotal"));
    }

    @Test
    public void commentAndReplyAppearAtTheTopAndReachTheServer() throws Exception {
        login("u2");
        final PhotoDetailFragmentActivity a = openDetail("w1");
        ListView list = comments(a);

        // Clicking a comment opens a reply dialog titled "@", the comment author's name and a
        // space.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("@Meiko ", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        Dialog reply = submit("谢谢");
        // A sent reply closes its dialog.
        assertFalse(reply.isShowing());
        waitFor(rows(list, 3));
        // The new reply heads the list, with its time shown as "刚刚" and an "@" prefix naming the
        // replied-to author.
        assertEquals("Tavrin | 刚刚 | @Meiko 谢谢", screenText(row(list, 0)));

        a.findViewById(R.id.textView_comment).performClick();
        assertEquals("评论", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        submit("好看");
        waitFor(rows(list, 4));
        assertEquals("Tavrin | 刚刚 | 好看", screenText(row(list, 0)));

        // The server also lists newest first: 4 is 2 existing plus the reply and the comment, and
        // the reply keeps its replyuser.
        JSONArray saved = show("w1", "u2").getJSONArray("comments");
        assertEquals(4, saved.length());
        assertEquals("好看", saved.getJSONObject(0).getString("content"));
        assertEquals("谢谢", saved.getJSONObject(1).getString("content"));
        assertEquals("Meiko", saved.getJSONObject(1).getString("replyuser"));
    }

    @Test
    public void emptyCommentOrReplyToastsAndSendsNothing() throws Exception {
        login("u2");
        PhotoDetailFragmentActivity a = openDetail("w1");
        ListView list = comments(a);

        a.findViewById(R.id.textView_comment).performClick();
        // An empty comment raises a toast and keeps the dialog open; it is cancelled before the
        // reply case.
        Dialog dialog = submit("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel).performClick();

        list.performItemClick(row(list, 1), 1, 1);
        dialog = submit("");
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A real comment after the empty ones is the only one the server gets.
        submit("好看");
        waitFor(rows(list, 3));
        // 3 is 2 existing plus this one, so neither empty attempt reached the server.
        assertEquals(3, show("w1", "u2").getJSONArray("comments").length());
    }

    @Test
    public void posterRowOpensThePostersPageWhenLoggedIn() {
        login("u3");
        PhotoDetailFragmentActivity a = openDetail("w1");
        // With u3 logged in, the poster row opens the poster u1's page.
        a.findViewById(R.id.linearLayout_individual).performClick();
        assertStarted(IndividualPageFragmentActivity.class, "u1", nextStarted(a));
    }

    @Test
    public void loggedOutPraiseCommentReplyAndPosterOpenTheLoginScreen() throws Exception {
        PhotoDetailFragmentActivity a = openDetail("w1");
        // 0 stands for the first comment row, clicked through the list instead of findViewById.
        int[] ids = {R.id.textView_good, R.id.textView_comment, R.id.linearLayout_individual, 0};
        for (int id : ids) {
            if (id == 0) {
                comments(a).performItemClick(row(comments(a), 0), 0, 0);
            } else {
                a.findViewById(id).performClick();
            }
            // Each action starts the login screen with no id extra.
            assertStarted(LoginFragmentActivity.class, null, nextStarted(a));
        }
        // No input dialog was shown, and the praise stayed at 3 on screen and on the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("赞 3", text(a, R.id.textView_good));
        assertEquals(3, show("w1", null).getInt("praisetotal"));
    }

    @Test
    public void unknownShowSendsTheFailBroadcastAndFillsNothing() {
        final boolean[] failed = {false};
        // Registered before the activity starts, so a fail broadcast sent while loading is not
        // missed.
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                failed[0] = true;
            }
        }, new IntentFilter("com.gartenex.photo.detail.fail.refresh"));
        Intent intent = new Intent(context(), PhotoDetailFragmentActivity.class).putExtra("id", "w99");
        PhotoDetailFragmentActivity a = Robolectric.buildActivity(PhotoDetailFragmentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed[0];
            }
        });
        // With no data, neither the praise text, the title nor the comment list was filled.
        assertEquals("", text(a, R.id.textView_good));
        assertEquals("", text(a, R.id.textView_title));
        assertEquals(0, comments(a).getCount());
    }
}
