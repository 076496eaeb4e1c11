/*
 * Performs a token login by calling the "openaccountloginbytoken" RPC with the token and
 * converting the reply into a LoginResult. On success it refreshes the stored credentials and then
 * posts f to the UI thread.
 */
package com.alibaba.sdk.android.openaccount.a;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.util.CommonUtils;

final class e implements Runnable {

    final Activity a;
    final String b;
    final LoginCallback c;

    e(Activity activity, String token, LoginCallback callback) {
        this.a = activity;
        this.b = token;
        this.c = callback;
    }

    @Override
    public final void run() {
        Result<LoginResult> result = OpenAccountUtils.toLoginResult(RpcUtils.pureInvoke("token", b, "openaccountloginbytoken"));
        // All three checks must pass: a successful result, code 1 and a non-null
        // loginSuccessResult. Any other outcome reports SYSTEM_EXCEPTION to the callback. The
        // refresh happens before f is posted, so f runs after it.
        if (result.isSuccess() && result.code == 1 && result.data.loginSuccessResult != null) {
            OpenAccountContext.credentialService.refreshWhenLogin(OpenAccountUtils.changeToLoginResultData(result.data.loginSuccessResult));

            OpenAccountContext.executorService.postUITask(new f(this));

        } else {
            CommonUtils.onFailure(c, ResultCode.SYSTEM_EXCEPTION);
        }
    }
}
