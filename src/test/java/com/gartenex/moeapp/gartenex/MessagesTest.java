/*
 * Drives the message screen for a logged-in user and checks it against the server's data. Seven
 * notices are listed newest first, and unread rows use a different content colour from read ones.
 * Clicking a row starts the screen for that notice's kind, with the matching id extra, and
 * afterwards the row takes the read look. A second case checks that an unknown user leaves the
 * list without an adapter at all.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineMessageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineShopFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.util.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessagesTest extends AppTestBase {

    /**
     * Resolves a colour resource so assertions compare against the same ARGB value a row sets on
     * its text.
     */
    private static int color(int id) {
        return context().getResources().getColor(id);
    }

    /**
     * The content text colour is how a row's read or unread state is told apart in these
     * assertions.
     */
    private static int contentColor(View row) {
        return ((TextView) row.findViewById(R.id.textView_content)).getCurrentTextColor();
    }

    @Test
    public void messagesShowNewestFirstAndEachRowOpensItsScreenAndTurnsRead() throws Exception {
        login("u1");
        MineMessageFragmentActivity activity = Robolectric.buildActivity(MineMessageFragmentActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.scrollListView);
        // Rows exist only after the asynchronous fetch fills the adapter, so every getChildAt
        // below depends on this wait.
        waitFor(FollowsTest.filled(list));
        assertEquals(7, list.getAdapter().getCount());

        View row = list.getChildAt(0);
        assertEquals("Meiko 评论了你的照片", text(row, R.id.textView_name));
        assertEquals(TimeUtils.getNewTime("1765944000000"), text(row, R.id.textView_time));
        assertEquals("好美的雪初音", text(row, R.id.textView_content));
        // The newest notice is still unread and uses the goodstotal colour, while row 2 is already
        // read and uses the title colour.
        assertEquals(color(R.color.shop_item_goodstotal), contentColor(row));
        // The administrator's unread notice shows its title alone.
        assertEquals("你的弯店已通过审核", text(list.getChildAt(5), R.id.textView_name));
        assertEquals(color(R.color.shop_item_title), contentColor(list.getChildAt(2)));

        // Newest first: n3 w1, n1 g1, n4 w1, n2 g3, n5 w4, n6 shop, n7 fans.
        Class<?>[] opens = {PhotoDetailFragmentActivity.class, MoeDetailFragmentActivity.class,
                PhotoDetailFragmentActivity.class, MoeDetailFragmentActivity.class, PhotoDetailFragmentActivity.class,
                MineShopFragmentActivity.class, MineAttentionFansFragmentActivity.class};
        // Shop and fans notices carry no id extra, so null is expected for the last two rows.
        String[] ids = {"w1", "g1", "w1", "g3", "w4", null, null};
        Intent intent = null;
        // Clicks every row in order and takes the activity each click starts; intent keeps the
        // last one, the fans screen.
        for (int i = 0; i < 7; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            intent = nextStarted(activity);
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra("id"));
        }
        // Only the final intent is checked for type, uid and host, and both uid and host are the
        // logged-in user.
        assertEquals("fans", intent.getStringExtra("type"));
        assertEquals("u1", intent.getStringExtra("uid"));
        assertEquals("u1", intent.getStringExtra("host"));

        // Lets the work started by the clicks finish so the rows redraw in their read state.
        idle();
        row = list.getChildAt(0);
        assertEquals(color(R.color.shop_item_title), contentColor(row));
        // Once read, the administrator notice shows its sender before the title.
        assertEquals("系统管理员 你的弯店已通过审核", text(list.getChildAt(5), R.id.textView_name));
    }

    @Test
    public void unknownUserGetsNoList() throws Exception {
        login("nobody");
        MineMessageFragmentActivity activity = Robolectric.buildActivity(MineMessageFragmentActivity.class).setup().get();
        // Settles pending work instead of waiting on a condition, because for an unknown user the
        // adapter is expected never to be set.
        settle();
        assertNull(((ListView) activity.findViewById(R.id.scrollListView)).getAdapter());
    }
}
