/*
 * Robolectric tests for the activity that shows one user's page, opened with that user's id in an
 * "id" extra. Each test builds the page through open() or by hand, then clicks views and checks
 * the text shown and the intents the page starts. When a test changes the follow state, it also
 * polls the "/user" endpoint until the server agrees with the screen. All the helpers read the
 * shared activity field, so a test that builds a second page must point that field back before it
 * uses them again.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gartenex.moeapp.gartenex.controller.IndividualController;
import com.gartenex.moeapp.gartenex.fragmentactivity.IndividualPageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.model.IndividualListModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserPageTest extends AppTestBase {

    /**
     * The page that label(), count(), tap() and shows() read; open() sets it.
     */
    private IndividualPageFragmentActivity activity;

    private ActivityController<IndividualPageFragmentActivity> open(String id) {
        // setup() takes the activity through create, start and resume. Waiting for both the filled
        // list and a fan label that begins with "粉丝 " means the profile and the activity feed have
        // both loaded before a test asserts anything.
        ActivityController<IndividualPageFragmentActivity> controller = Robolectric.buildActivity(IndividualPageFragmentActivity.class,
                new Intent(context(), IndividualPageFragmentActivity.class).putExtra("id", id)).setup();
        activity = controller.get();
        waitFor(FollowsTest.filled((ListView) activity.findViewById(R.id.scrollListView)));
        waitFor(shows(R.id.textView_fans, "粉丝 "));
        return controller;
    }

    /**
     * The condition is read again each time waitFor polls it, so it can see text that arrives
     * later; only the prefix is matched because the count follows it.
     */
    private Callable<Boolean> shows(final int id, final String start) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).startsWith(start);
            }
        };
    }

    private String label() {
        return text(activity, R.id.textView_attention_state);
    }

    private String count(int id) {
        return text(activity, id).trim();
    }

    /**
     * idle() lets the work that the click posted run first, so the returned intent is the one the
     * click caused.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        idle();
        return nextStarted(activity);
    }

    /**
     * Reads the server's view of host as seen by uid, so the follow state can be checked apart
     * from what the screen claims.
     */
    private static JSONObject user(String uid, String host) throws Exception {
        return post("/user", "uid=" + uid + "&host=" + host + "&page=1");
    }

    @Test
    public void userPageShowsProfileTogglesFollowAndOpensListsAndDetails() throws Exception {
        login("u1");
        open("u2");
        assertEquals("Tavrin", text(activity, R.id.textView_name));
        assertEquals(R.mipmap.sex_man, shadowOf(activity.findViewById(R.id.imageView_sex).getBackground()).getCreatedFromResId());
        assertEquals("已关注", label());
        assertEquals("关注 1", count(R.id.textView_attention));
        assertEquals("粉丝 2", count(R.id.textView_fans));

        // u2's activity, newest first: praised w1, wishes g1, posted w2, wishes g3, favours s1, ...
        ListView list = (ListView) activity.findViewById(R.id.scrollListView);
        // The feed has 8 rows, but only the first five are clicked. By index, row 0 must open
        // PhotoDetail with "w1" and row 4 must open ShopDetail with "s1".
        assertEquals(8, list.getAdapter().getCount());
        Class<?>[] opens = {PhotoDetailFragmentActivity.class, MoeDetailFragmentActivity.class,
                PhotoDetailFragmentActivity.class, MoeDetailFragmentActivity.class, ShopDetailFragmentActivtiy.class};
        String[] ids = {"w1", "g1", "w2", "g3", "s1"};
        // Row 3 is the wished goods item g3, and its price label carries the currency sign and a
        // space.
        assertEquals("￥ 89.95", text(row(list, 3), R.id.textView_price));
        for (int i = 0; i < opens.length; i++) {
            // i is passed as both the position and the id. getChildAt(i) needs the row to be laid
            // out, which holds for these first five rows.
            list.performItemClick(list.getChildAt(i), i, i);
            Intent intent = nextStarted(activity);
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra("id"));
        }

        // The label and the fan count change at once on screen, while the server catches up later.
        // The test therefore polls until isFollow turns false before it follows again.
        tap(R.id.textView_attention_state);
        assertEquals("+ 关注", label());
        assertEquals("粉丝 1", count(R.id.textView_fans));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !user("u1", "u2").getBoolean("isFollow");
            }
        });
        tap(R.id.textView_attention_state);
        assertEquals("已关注", label());
        assertEquals("粉丝 2", count(R.id.textView_fans));
        // Following again must bring the server's fan total back to 2, so the next part starts
        // with the server and the screen in agreement.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return user("u1", "u2").getInt("fanstotal") == 2;
            }
        });

        // The two arrays pair by index: the following count opens the "follow" list and the fan
        // count opens the "fans" list. Both intents carry the viewer u1 as uid and the page owner
        // u2 as host.
        String[] types = {"follow", "fans"};
        int[] counts = {R.id.textView_attention, R.id.textView_fans};
        for (int i = 0; i < 2; i++) {
            Intent intent = tap(counts[i]);
            assertEquals(MineAttentionFansFragmentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
            assertEquals("u1", intent.getStringExtra("uid"));
            assertEquals("u2", intent.getStringExtra("host"));
        }
    }

    @Test
    public void loggedOutLabelOpensLoginAndThePageReloadsAsTheNewUser() throws Exception {
        open("u2");
        assertEquals("+ 关注", label());
        // With no one signed in, the tap only opens the login screen and changes neither the label
        // nor the count.
        Intent login = tap(R.id.textView_attention_state);
        assertEquals(LoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("+ 关注", label());
        assertEquals("粉丝 2", count(R.id.textView_fans));

        login("u2");
        // Once u2 is signed in, this broadcast makes the page reload. A user viewing their own
        // page has no follow label, so the test waits for that label to be GONE.
        activity.sendBroadcast(new Intent("com.gartenex.mine.login.ok.refresh"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.textView_attention_state).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void comingBackFromAnotherUsersPageRedrawsThisOneAndCountsMoveOnce() throws Exception {
        login("u1");
        ActivityController<IndividualPageFragmentActivity> first = open("u2");
        IndividualPageFragmentActivity page = activity;
        Intent fans = tap(R.id.textView_fans);
        // Robolectric only records started intents, so each next screen is built by hand and the
        // screen before it is paused and stopped to match.
        first.pause().stop();
        ActivityController<MineAttentionFansFragmentActivity> list = Robolectric.buildActivity(MineAttentionFansFragmentActivity.class, fans).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.scrollListView);
        waitFor(FollowsTest.filled(rows));
        // Row 1 of u2's fan list is expected to lead to Meiko's page.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent meiko = nextStarted(list.get());
        list.pause().stop();
        ActivityController<IndividualPageFragmentActivity> second = Robolectric.buildActivity(IndividualPageFragmentActivity.class, meiko).setup();
        activity = second.get();
        waitFor(shows(R.id.textView_name, "Meiko"));
        waitFor(FollowsTest.filled((ListView) activity.findViewById(R.id.scrollListView)));
        second.pause().stop().destroy();
        // Unwinds in back-stack order: Meiko's page is destroyed, the fan list comes back and then
        // closes, and the first page restarts.
        list.restart().resume().pause().stop().destroy();
        first.restart().resume();

        // The field still points at Meiko's destroyed page, so it is set back to u2's page.
        activity = page;
        assertEquals("Tavrin", text(activity, R.id.textView_name));
        ListView activityList = (ListView) activity.findViewById(R.id.scrollListView);
        assertEquals(8, activityList.getAdapter().getCount());
        // The page must show u2's own 8 rows again, starting with w1, not the feed that Meiko's
        // page loaded.
        assertEquals("w1", ((IndividualListModel.DataEntity) activityList.getAdapter().getItem(0)).getId());
        tap(R.id.textView_attention_state);
        // A single unfollow takes the fan count from 2 to 1. A drop of more than one would mean
        // the click was handled more than once.
        assertEquals("粉丝 1", count(R.id.textView_fans));
    }

    @Test
    public void aFollowedShopWithoutTagsShowsNoTags() throws Exception {
        open("u3");
        ListView list = (ListView) activity.findViewById(R.id.scrollListView);
        int position = 0;
        // The loop stops only when it finds the row for s4, so the test depends on the fixture
        // holding that shop.
        while (!((IndividualListModel.DataEntity) list.getAdapter().getItem(position)).getId().equals("s4")) {
            position++;
        }
        assertEquals("", text(row(list, position), R.id.textView_tags));
    }

    @Test
    public void unknownUserShowsNothingAndClosesCleanly() throws Exception {
        // As on a fresh start, no profile has loaded before.
        Field instance = IndividualController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so both the receiver and the new value are null. It has to be
        // cleared before the activity is built.
        instance.set(null, null);
        ActivityController<IndividualPageFragmentActivity> controller = Robolectric.buildActivity(IndividualPageFragmentActivity.class,
                new Intent(context(), IndividualPageFragmentActivity.class).putExtra("id", "nobody")).setup();
        // settle() is used in place of waitFor because nothing is expected to fill in.
        settle();
        assertEquals("", text(controller.get(), R.id.textView_name));
        // For an unknown id the list never gets an adapter.
        assertNull(((ListView) controller.get().findViewById(R.id.scrollListView)).getAdapter());
        // Back from another app, the page still has nothing to draw.
        controller.pause().stop().restart().start().resume();
        assertEquals("", text(controller.get(), R.id.textView_name));
        controller.pause().stop().destroy();
    }
}
