// Stand-in for the Alibaba SDK's InitWaitTask (com.alibaba.sdk.android.task.InitWaitTask): runs an
// action and hands any exception it throws to doWhenException. It does not wait for SDK start-up.
package com.alibaba.sdk.android.task;

import android.app.Activity;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public abstract class InitWaitTask implements Runnable {
    protected LoginCallback failureCallback;
    private final Runnable action;

    protected InitWaitTask(Activity activity, LoginCallback failureCallback, Runnable action, String actionName) {
        this.failureCallback = failureCallback;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            action.run();
        } catch (Throwable t) {
            doWhenException(t);
        }
    }

    protected abstract void doWhenException(Throwable throwable);
}
