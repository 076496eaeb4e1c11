/*
 * Drives the follow and fan lists against the test backend, with a saved login for the viewer. One
 * test opens u1's follow list from the Mine tab and toggles a follow twice. After each toggle it
 * checks the row label, the Mine tab count and the server's own list, then opens a user's page
 * from a row. The other test checks a fans list in which the viewer's own row hides its button,
 * and checks that a logged-out tap opens the login screen without changing the server. Each list
 * screen is opened through open, which waits for the first rows to arrive.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gartenex.moeapp.gartenex.fragment.MineFragment;
import com.gartenex.moeapp.gartenex.fragmentactivity.IndividualPageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowsTest extends AppTestBase {

    /**
     * True once the list's adapter holds at least one row. Until the reply arrives the adapter may
     * still be null.
     */
    static Callable<Boolean> filled(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        };
    }

    /** Waits until the server lists this many users whom u1 follows. */
    private static void u1Follows(final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Asks the server directly for the first page of u1's follows, so the check sees
                // the stored state rather than the screen.
                return post("/follows", "uid=u1&host=u1&page=1").getJSONArray("list").length() == n;
            }
        });
    }

    static String label(View row) {
        return text(row, R.id.textView_attention);
    }

    private MineAttentionFansFragmentActivity open(Intent intent) {
        MineAttentionFansFragmentActivity activity = Robolectric.buildActivity(MineAttentionFansFragmentActivity.class, intent).setup().get();
        waitFor(filled((ListView) activity.findViewById(R.id.scrollListView)));
        return activity;
    }

    /**
     * uid is the viewer and host is the user whose list is shown. A null uid stands for a
     * logged-out viewer.
     */
    private static Intent list(String type, String uid, String host) {
        return new Intent(context(), MineAttentionFansFragmentActivity.class)
                .putExtra("type", type).putExtra("uid", uid).putExtra("host", host);
    }

    @Test
    public void followsFromMineTabToggleOnServerAndMoveTheMineCount() throws Exception {
        login("u1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        idle();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        final View top = mine.findViewById(R.id.item_mine_top);
        // u1 starts with two follows, so the Mine count must read 关注 2 before anything is toggled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(top, R.id.textView_attention).trim().equals("关注 2");
            }
        });
        top.findViewById(R.id.textView_attention).performClick();
        MineAttentionFansFragmentActivity activity = open(nextStarted(main));
        assertEquals("我的关注", text(activity, R.id.textView_title));
        ListView list = (ListView) activity.findViewById(R.id.scrollListView);
        // getChildAt works here because open waited until rows were laid out. Child 0 is the first
        // visible row.
        View row = list.getChildAt(0);
        assertEquals("Tavrin", text(row, R.id.textView_name));
        assertEquals(R.mipmap.sex_man, shadowOf(row.findViewById(R.id.imageView_sex).getBackground()).getCreatedFromResId());
        assertEquals("Meiko", text(list.getChildAt(1), R.id.textView_name));
        assertEquals("已关注", label(row));

        row.findViewById(R.id.textView_attention).performClick();
        // The label flips as soon as the click returns, before the server answers, while the Mine
        // count changes only after the looper is idled.
        assertEquals("+ 关注", label(row));
        idle();
        assertEquals("关注 1", text(top, R.id.textView_attention).trim());
        // Waits until the server itself holds one follow, which shows the unfollow was sent.
        u1Follows(1);

        row.findViewById(R.id.textView_attention).performClick();
        assertEquals("已关注", label(row));
        idle();
        assertEquals("关注 2", text(top, R.id.textView_attention).trim());
        u1Follows(2);

        // Row 0 is u2, shown as Tavrin, so the page it opens carries id u2.
        list.performItemClick(row, 0, 0);
        Intent page = nextStarted(activity);
        assertEquals(IndividualPageFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u2", page.getStringExtra("id"));
    }

    @Test
    public void fansListHidesOwnLabelAndLoggedOutLabelOpensLogin() throws Exception {
        login("u3");
        MineAttentionFansFragmentActivity activity = open(list("fans", "u3", "u2"));
        assertEquals("我的粉丝", text(activity, R.id.textView_title));
        ListView list = (ListView) activity.findViewById(R.id.scrollListView);
        // u2's fans, newest first: u1, then u3 (the viewer).
        assertEquals("萌兔兔", text(list.getChildAt(0), R.id.textView_name));
        assertEquals("已关注", label(list.getChildAt(0)));
        // The second row is the viewer u3, who gets no follow button on their own row.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.textView_attention).getVisibility());

        // Clearing the login preferences makes the viewer logged out for the next screen.
        context().getSharedPreferences("login", 0).edit().clear().commit();
        activity = open(list("follow", null, "u1"));
        list = (ListView) activity.findViewById(R.id.scrollListView);
        View row = list.getChildAt(0);
        assertEquals("+ 关注", label(row));
        row.findViewById(R.id.textView_attention).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        // settle lets any request the tap might have made finish. u1 must still follow two users,
        // so a logged-out tap changes nothing on the server.
        settle();
        u1Follows(2);
    }
}
