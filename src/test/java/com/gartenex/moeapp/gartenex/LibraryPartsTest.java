/*
 * Plain Robolectric tests, without the app test base, for helpers called by SDKs or the host
 * rather than by the app's screens. FinalLoad picks a cache folder by storage state and sets up
 * FinalBitmap. MobAdapter styles the ShareSDK title bar. UmengServiceWrapper.doOauth registers
 * single sign-on handlers in the shared SocializeConfig and reports each result to the
 * LoginCallback. The callback adds each result to outcomes in order, and accounts set as system
 * properties are cleared after every test.
 */
package com.gartenex.moeapp.gartenex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import com.alibaba.sdk.android.oauth.AppCredential;
import com.alibaba.sdk.android.oauth.UmengServiceWrapper;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.gartenex.moeapp.gartenex.adapter.MobAdapter;
import com.gartenex.moeapp.gartenex.util.FinalLoad;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import net.tsz.afinal.FinalBitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.TitleLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts of the first commit that a host or SDK calls rather than the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Request codes of the three handlers, used to snapshot and compare what is registered under
     * each.
     */
    private static final int[] SSO_CODES = {UMWXHandler.REQUEST_CODE, SinaSsoHandler.REQUEST_CODE, UMQQSsoHandler.REQUEST_CODE};

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> outcomes = new ArrayList<String>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(OpenAccountSession session) {
            outcomes.add("ok " + session.getUserId());
        }

        @Override
        public void onFailure(int code, String msg) {
            outcomes.add("fail " + code);
        }
    };

    /**
     * Keeps one test's account from letting a later test's sign-in succeed.
     */
    @After
    public void clearAccounts() {
        System.clearProperty("umeng.account.SINA");
        System.clearProperty("umeng.account.WEIXIN");
    }

    /**
     * Runs the tasks queued on the main looper; the callback results are checked only after this.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the handler in the shared SocializeConfig, so registrations from earlier calls stay
     * visible.
     */
    private static UMSsoHandler sso(int requestCode) {
        return SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
    }

    /**
     * Builds a one-entry map from the sign-in type to a credential holding the given key and
     * secret.
     */
    private static Map<Integer, AppCredential> credential(int type, String key, String secret) {
        AppCredential credential = new AppCredential();
        credential.appKey = key;
        credential.appSecret = secret;
        Map<Integer, AppCredential> map = new HashMap<Integer, AppCredential>();
        map.put(type, credential);
        return map;
    }

    @Test
    public void finalLoadMakesItsFolderOnMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FinalLoad load = new FinalLoad();
        assertTrue(load.existSDCard());
        String path = FinalLoad.getPath();
        // With storage mounted, the path is the external storage directory plus "/Gartenex/", and
        // initFinalBitmap creates that folder.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gartenex/", path);

        FinalBitmap fb = load.initFinalBitmap(RuntimeEnvironment.getApplication());
        assertTrue(new File(path).isDirectory());
        assertEquals(false, ReflectionHelpers.getField(fb, "recycleImmediately"));
    }

    @Test
    public void finalLoadFallsBackToTheDataFolderWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(new FinalLoad().existSDCard());
        // The host has no writable download cache (/cache), so the path falls back to /data.
        assertEquals("/data/data/com/Gartenex/", FinalLoad.getPath());
    }

    @Test
    public void mobAdapterDressesTheAuthorizationTitleBar() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TitleLayout bar = new TitleLayout(page);
        MobAdapter adapter = new MobAdapter();
        adapter.setActivity(page);
        adapter.setTitleLayout(bar);
        adapter.onCreate();

        // The adapter hides the bar's second child and sets the mob_back icon and the main red
        // background. It pads the title by a quarter of the screen width, for example 120 px on a
        // 480 px screen.
        assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
        assertEquals(R.mipmap.mob_back, shadowOf(bar.getBtnBack().getDrawable()).getCreatedFromResId());
        assertEquals(page.getResources().getColor(R.color.main_color_red), ((ColorDrawable) bar.getBackground()).getColor());
        int width = page.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width / 4, bar.getTvTitle().getPaddingLeft());
    }

    @Test
    public void umengSinaSignInRegistersItsHandlerAndReportsTheAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.setProperty("umeng.account.SINA", "sina42");
        // Type 3, with a credential stored under key 3, registers a SinaSsoHandler whose only key
        // is the app key; the secret is not among its keys. After idle, the callback reports the
        // account from the property.
        UmengServiceWrapper.INSTANCE.doOauth(activity, callback, 3, credential(3, "sinaKey", "unused"));

        UMSsoHandler handler = sso(SinaSsoHandler.REQUEST_CODE);
        assertTrue(handler instanceof SinaSsoHandler);
        assertArrayEquals(new String[]{"sinaKey"}, handler.getKeys());
        idle();
        assertEquals(Arrays.asList("ok sina42"), outcomes);

        // The result is passed to the registered handler, which logs the request code and
        // RESULT_OK, whose value is -1.
        UmengServiceWrapper.INSTANCE.authorizeCallback(SinaSsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSsoHandler");
        assertEquals("authorizeCallBack 5650 -1", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void umengWeChatQqAndOtherTypes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.setProperty("umeng.account.WEIXIN", "wx7");
        // Type 2 registers a WeChat handler that keeps both the id and the secret.
        UmengServiceWrapper.INSTANCE.doOauth(activity, callback, 2, credential(2, "wxId", "wxSecret"));
        assertTrue(sso(UMWXHandler.REQUEST_CODE) instanceof UMWXHandler);
        assertArrayEquals(new String[]{"wxId", "wxSecret"}, sso(UMWXHandler.REQUEST_CODE).getKeys());

        // QQ without a credential gets a fresh one; no QQ account is set, so the sign-in fails.
        UmengServiceWrapper.INSTANCE.doOauth(activity, callback, 4, new HashMap<Integer, AppCredential>());
        assertTrue(sso(UMQQSsoHandler.REQUEST_CODE) instanceof UMQQSsoHandler);
        assertArrayEquals(new String[]{null, null}, sso(UMQQSsoHandler.REQUEST_CODE).getKeys());

        // Another type registers nothing and signs in with no platform.
        UMSsoHandler[] before = {sso(SSO_CODES[0]), sso(SSO_CODES[1]), sso(SSO_CODES[2])};
        UmengServiceWrapper.INSTANCE.doOauth(activity, callback, 1, credential(1, "k", "s"));
        for (int i = 0; i < SSO_CODES.length; i++) {
            assertSame(before[i], sso(SSO_CODES[i]));
        }
        idle();
        // The results come back in call order: success as wx7, then the QQ failure, then the type
        // 1 failure, each with code -1.
        assertEquals(Arrays.asList("ok wx7", "fail -1", "fail -1"), outcomes);

        // A request code with no handler is ignored.
        int logged = ShadowLog.getLogsForTag("UMSsoHandler").size();
        UmengServiceWrapper.INSTANCE.authorizeCallback(1, Activity.RESULT_OK, null);
        assertEquals(logged, ShadowLog.getLogsForTag("UMSsoHandler").size());
    }
}
