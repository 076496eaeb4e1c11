// Stand-in for the Alibaba SDK's CommonUtils (com.alibaba.sdk.android.util.CommonUtils).
package com.alibaba.sdk.android.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public class CommonUtils {

    /**
     * Posts callback.onFailure(code, message) to the main thread.
     */
    public static void onFailure(final LoginCallback callback, final ResultCode resultCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(resultCode.code, resultCode.message);
            }
        });
    }
}
