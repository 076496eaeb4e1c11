/*
 * Runs the token login task d with a LoginCallback that records each outcome, under Robolectric.
 * The first test runs d on its own thread. It expects the session in OpenAccountContext to change
 * at once, while the callback waits in the main looper and fires there only when the looper is
 * idled. The second test expects an empty token and a passed exception each to report
 * SYSTEM_EXCEPTION without replacing the session.
 */
package com.alibaba.sdk.android.openaccount.a;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The token login task d (same package, for its protected doWhenException). */
@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest {
    private final List<String> outcomes = new ArrayList<String>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(OpenAccountSession session) {
            // Records which thread the callback ran on, so the test can tell a callback posted to
            // the main looper from a direct one.
            boolean ui = Looper.myLooper() == Looper.getMainLooper();
            outcomes.add((ui ? "ui " : "worker ") + "ok " + session.getUserId());
        }

        @Override
        public void onFailure(int code, String msg) {
            outcomes.add("fail " + code);
        }
    };

    @Test
    public void tokenLoginRefreshesCredentialsThenCallsBackOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Thread worker = new Thread(new d(activity, "u1", callback));
        worker.start();
        // Joining lets the task's whole run finish before the checks, so an empty outcome list
        // means the callback was queued, not skipped.
        worker.join();
        assertEquals("u1", OpenAccountContext.credentialService.getSession().getUserId());
        assertTrue(outcomes.isEmpty());

        // Running the queued main-looper work delivers the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ui ok u1"), outcomes);
    }

    @Test
    public void refusedTokenOrExceptionReportsSystemException() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        OpenAccountSession session = OpenAccountContext.credentialService.getSession();
        new d(activity, "", callback).run();
        // doWhenException is called directly, without run, to reach the exception path on its own.
        new d(activity, "u2", callback).doWhenException(new IllegalStateException("rpc down"));
        shadowOf(Looper.getMainLooper()).idle();

        String failure = "fail " + ResultCode.SYSTEM_EXCEPTION.code;
        assertEquals(Arrays.asList(failure, failure), outcomes);
        // Neither failure may replace the session that was held before the two calls.
        assertSame(session, OpenAccountContext.credentialService.getSession());
    }
}
