// Stand-in for the Alibaba SDK's class f (missing from the app's copy): the main-thread step of the
// token login (e), handing the session just stored to the login callback.
package com.alibaba.sdk.android.openaccount.a;

import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;

final class f implements Runnable {
    private final e task;

    f(e task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.c.onSuccess(OpenAccountContext.credentialService.getSession());
    }
}
