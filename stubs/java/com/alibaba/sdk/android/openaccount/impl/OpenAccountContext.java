// Stand-in for the Alibaba SDK's OpenAccountContext (com.alibaba.sdk.android.openaccount.impl.OpenAccountContext):
// the current session and the main-thread poster.
package com.alibaba.sdk.android.openaccount.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSession;

public class OpenAccountContext {
    public static final CredentialService credentialService = new CredentialService();
    public static final TaskExecutor executorService = new TaskExecutor();

    public static class CredentialService {
        private volatile OpenAccountSession session;

        public void refreshWhenLogin(OpenAccountSession session) {
            this.session = session;
        }

        /**
         * The session of the last login, or null.
         */
        public OpenAccountSession getSession() {
            return session;
        }
    }

    public static class TaskExecutor {

        public void postUITask(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
