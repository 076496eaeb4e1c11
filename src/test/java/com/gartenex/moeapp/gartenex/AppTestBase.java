package com.gartenex.moeapp.gartenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.gartenex.moeapp.gartenex.url.HttpUrl;

import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in once per Robolectric sandbox and points HttpUrl at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("gartenex.server", server.baseUrl());
    }

    @Before
    public void resetServer() {
        server.reset();
        System.clearProperty("sharesdk.account.SinaWeibo");
        System.clearProperty("sharesdk.account.QQ");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a login as LoginController does. */
    protected static void login(String userId) {
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("login_state", true).putString("login_id", userId).commit();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
            assertTrue("condition not met in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lets HTTP calls finish where nothing visible should change. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** A plain form POST to the backend stand-in; returns the reply's "data" object. */
    protected static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static Callable<Boolean> rows(final AdapterView<?> list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    /** The row's view as the list shows it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger pulling the view down from its top, as on a pull-to-refresh list. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
    }

    /** How many broadcasts with this action the app has sent. */
    protected static int sent(String action) {
        int n = 0;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    protected static Callable<Boolean> sentMore(final String action, final int before) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent(action) > before;
            }
        };
    }

    /**
     * A pull while the HttpUrl address named fails, then a pull with it back: the failure must end
     * the refresh, or the second pull is ignored. A scrolling view is first put back at its top.
     */
    protected static void pullAgainAfterFailure(View pullToRefresh, String url, String failAction, String okAction) throws Exception {
        Field field = HttpUrl.class.getField(url);
        String saved = (String) field.get(null);
        int fails = sent(failAction);
        int oks = sent(okAction);
        field.set(null, server.baseUrl() + "/nosuchpath");
        View inner = ((ViewGroup) pullToRefresh).getChildAt(0);
        try {
            if (inner instanceof ScrollView) {
                inner.scrollTo(0, 0);
            }
            pullDown(pullToRefresh);
            waitFor(sentMore(failAction, fails));
        } finally {
            field.set(null, saved);
        }
        if (inner instanceof ScrollView) {
            inner.scrollTo(0, 0);
        }
        pullDown(pullToRefresh);
        waitFor(sentMore(okAction, oks));
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** All visible texts under a view, joined by " | ". */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
