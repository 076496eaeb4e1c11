/*
 * Tests for signing in with QQ or Weibo, either on the login screen or in the Mine tab's panel. A
 * sign-in saves login_state and login_id to the "login" preferences, sets the JPush alias, and
 * updates a Mine tab that is already showing. Accounts are supplied through
 * "sharesdk.account.<platform>" system properties. The shared helpers find the Mine fragment's
 * view and build waitFor conditions on a view's text. The last test reruns Application.onCreate to
 * check how startup rebinds a saved login and warns when offline.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartenex.moeapp.gartenex.fragment.MineFragment;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.NegotiateFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * The preferences file that holds login_state and login_id.
     */
    static SharedPreferences prefs() {
        return context().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** The Mine tab's view inside a started MainFragmentActivity. */
    static View mineTab(MainFragmentActivity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        idle();
        return mineView(main);
    }

    /**
     * Fails with an AssertionError if the Mine fragment is not created yet; mineTab switches to
     * page 3 first so that it is.
     */
    static View mineView(MainFragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Compares the view's current text each time it is called, so waitFor can poll it.
     */
    static Callable<Boolean> shows(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        };
    }

    @Test
    public void qqOnLoginScreenSavesLoginBindsAliasClosesAndMineTabShowsUser() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View mine = mineTab(main);
        // Before a sign-in, the Mine tab shows its login panel.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.include_login).getVisibility());

        System.setProperty("sharesdk.account.QQ", "A1B2C3D4E5F60718293A4B5C6D7E8F90|塔夫林|m|");
        final LoginFragmentActivity login = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        login.findViewById(R.id.linearLayout_qq).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The server maps this QQ account to u2. That id becomes both the saved login_id and the
        // JPush alias.
        assertTrue(prefs().getBoolean("login_state", false));
        assertEquals("u2", prefs().getString("login_id", null));
        assertEquals("u2", JPushInterface.getAlias());

        // The main screen was started before the sign-in, yet its Mine tab updates to show the
        // user and hides the login panel.
        waitFor(shows(mine, R.id.textView_name, "Tavrin"));
        assertEquals(View.GONE, mine.findViewById(R.id.include_login).getVisibility());
    }

    @Test
    public void withoutAccountOrRejectedNothingIsSavedAndScreenStays() throws Exception {
        LoginFragmentActivity login = Robolectric.buildActivity(LoginFragmentActivity.class).setup().get();
        login.findViewById(R.id.linearLayout_qq).performClick();
        login.findViewById(R.id.linearLayout_sina).performClick();
        settle();
        // An account with no id: /userauth answers an error code.
        System.setProperty("sharesdk.account.SinaWeibo", "|无名|f|");
        login.findViewById(R.id.linearLayout_sina).performClick();
        settle();
        // The rejected sign-in leaves the screen open and writes no login_state key at all.
        assertFalse(login.isFinishing());
        assertFalse(prefs().contains("login_state"));

        // The agreement link starts NegotiateFragmentActivity, and the back image finishes the
        // login screen.
        login.findViewById(R.id.textView_negotiate).performClick();
        assertEquals(NegotiateFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        login.findViewById(R.id.imageView_back).performClick();
        assertTrue(login.isFinishing());

        // The Mine tab's own login panel: the agreement, then a Weibo account signs in there.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View mine = mineTab(main);
        View panel = mine.findViewById(R.id.include_login);
        panel.findViewById(R.id.textView_negotiate).performClick();
        assertEquals(NegotiateFragmentActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        System.setProperty("sharesdk.account.SinaWeibo", "2851234567|萌兔兔|f|");
        panel.findViewById(R.id.linearLayout_sina).performClick();
        // The Weibo account maps to u1; the panel signs in on its own and then hides.
        waitFor(shows(mine, R.id.textView_name, "萌兔兔"));
        assertEquals("u1", prefs().getString("login_id", null));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void appStartRebindsSavedLoginAndSetsUpLibrariesAndWarnsOffline() throws Exception {
        // Clears the logs, so the Alibaba check below sees only this startup.
        ShadowLog.clear();
        login("u3");
        // Rerunning startup binds the alias to the saved login u3 and initialises ImageLoader. The
        // Alibaba success log appears only after idle.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("u3", JPushInterface.getAlias());
        assertTrue(ImageLoader.getInstance().isInited());
        idle();
        boolean alibaba = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Alibaba")) {
            alibaba |= item.msg.equals("初始化成功");
        }
        assertTrue(alibaba);

        // commit writes synchronously, so the login is gone before startup runs again, and the
        // alias ends up null.
        prefs().edit().clear().commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(JPushInterface.getAlias());

        Robolectric.buildActivity(LoginFragmentActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The offline warning appears only for a login screen created after the network is marked
        // disconnected; the one created before showed no toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(LoginFragmentActivity.class).setup();
        assertEquals("当前无网络，请检查网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
