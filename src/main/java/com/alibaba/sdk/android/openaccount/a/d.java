/*
 * Runs a token login as an InitWaitTask named "api_openaccount_tokenLogin", with e doing the work.
 * Any exception reports SYSTEM_EXCEPTION to the failure callback.
 */
package com.alibaba.sdk.android.openaccount.a;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.util.CommonUtils;

public final class d extends InitWaitTask {

    public d(Activity activity, String token, LoginCallback loginCallback) {
        super(activity, loginCallback, new e(activity, token, loginCallback), "api_openaccount_tokenLogin");
    }

    @Override
    protected final void doWhenException(Throwable throwable) {
        CommonUtils.onFailure(super.failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
