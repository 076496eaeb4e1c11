/*
 * Tests for app launch and screen lifecycle. The welcome screen starts the main screen after a
 * delay. The main screen's tab colours follow the pager, whether it moves by a tap or by code, and
 * the first back press shows a toast. The guide activity must be declared in the manifest.
 * receivers counts the broadcast receivers a screen's inner classes have registered, so the last
 * test can require exactly one per tab and per screen after repeated pause and resume.
 */
package com.gartenex.moeapp.gartenex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.fragment.MineFragment;
import com.gartenex.moeapp.gartenex.fragment.NewFragment;
import com.gartenex.moeapp.gartenex.fragment.PhotoFragment;
import com.gartenex.moeapp.gartenex.fragment.ShopFragment;
import com.gartenex.moeapp.gartenex.fragmentactivity.GuideFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.IndividualPageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineAttentionFansFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineMessageFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineSetFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineShopFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.PhotoDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.SearchFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.ShopDetailFragmentActivtiy;
import com.gartenex.moeapp.gartenex.fragmentactivity.WelcomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private int tabColor(MainFragmentActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void welcomeOpensMainWhoseTabsFollowThePager() throws Exception {
        WelcomeFragmentActivity welcome = Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().get();
        // Sleeps in real time before looking for the intent the welcome screen starts.
        Thread.sleep(2300);
        Intent intent = nextStarted(welcome);
        assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        idle();
        // The four tab labels are read from the parent layout of the first tab.
        String tabs = screenText((ViewGroup) main.findViewById(R.id.linearLayout_new).getParent());
        assertEquals("最新 | 商铺 | 照片 | 我的", tabs);
        int red = main.getResources().getColor(R.color.main_color_red);
        int off = main.getResources().getColor(R.color.tab_new_off);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(red, tabColor(main, R.id.textView_new_text));

        // Tapping the shop tab moves the pager to page 1 and recolours the tabs. Setting page 3
        // directly recolours them too, so the colours follow the pager and not only taps.
        main.findViewById(R.id.linearLayout_shop).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, tabColor(main, R.id.textView_shop_text));
        assertEquals(off, tabColor(main, R.id.textView_new_text));

        pager.setCurrentItem(3);
        idle();
        assertEquals(red, tabColor(main, R.id.textView_mine_text));
        assertEquals(off, tabColor(main, R.id.textView_shop_text));

        // A return of true means the first back press was handled, with a toast asking to press
        // again, and did not fall through.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideIsRegisteredAndShowsItsLayout() throws Exception {
        // getActivityInfo throws if the activity is not declared in the manifest.
        assertNotNull(context().getPackageManager().getActivityInfo(
                new ComponentName(context(), GuideFragmentActivity.class), 0));
        GuideFragmentActivity guide = Robolectric.buildActivity(GuideFragmentActivity.class).setup().get();
        assertTrue(screenText(guide.getWindow().getDecorView()).contains(context().getString(R.string.app_name)));
    }

    /** Receivers that the given screen's own classes have registered. */
    private static int receivers(Class<?> screen) {
        // A receiver counts only if its class name starts with the screen's name plus "$", that is
        // a nested or anonymous class such as MoeDetailFragmentActivity$1. Receivers of any other
        // class are not counted.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.broadcastReceiver.getClass().getName().startsWith(screen.getName() + "$") ? 1 : 0;
        }
        return n;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenListensOnceAfterBeingPausedAndResumed() throws Exception {
        login("u1");
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(3);
        idle();
        // Two full pause/resume cycles: a count of 1 afterwards shows a resume does not leave an
        // extra receiver registered.
        main.pause().resume().pause().resume();
        for (Class<?> tab : new Class<?>[]{NewFragment.class, ShopFragment.class, PhotoFragment.class, MineFragment.class}) {
            assertEquals(tab.getSimpleName(), 1, receivers(tab));
        }
        Class<?>[] screens = {IndividualPageFragmentActivity.class, MoeDetailFragmentActivity.class, PhotoDetailFragmentActivity.class,
                ShopDetailFragmentActivtiy.class, MineAttentionFansFragmentActivity.class, SearchFragmentActivity.class,
                MineMessageFragmentActivity.class, MineShopFragmentActivity.class, MineSetFragmentActivity.class, LoginFragmentActivity.class};
        for (Class<?> screen : screens) {
            // One intent carries every extra these screens read, so the same intent can start each
            // of them.
            Intent intent = new Intent(context(), screen).putExtra("id", "g1").putExtra("uid", "u1").putExtra("host", "u1").putExtra("type", "follow");
            Robolectric.buildActivity((Class<Activity>) screen, intent).setup().pause().resume().pause().resume();
            assertEquals(screen.getSimpleName(), 1, receivers(screen));
        }
        settle();
    }
}
